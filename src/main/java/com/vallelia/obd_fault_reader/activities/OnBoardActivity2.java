/*
 * Gate for onboarding. If the first-time flag is already cleared, it opens the menu and finishes
 * without inflating its layout. Otherwise it shows the first page, whose Proceed button opens
 * OnBoardActivity1 and finishes this activity so that back does not return here. Views are fetched
 * through the same lazy id-to-view cache used in OnBoardActivity1.
 */
package com.vallelia.obd_fault_reader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.appcompat.app.AppCompatActivity;

import com.ax.obd.car.scanner.bluetooth.R;
import com.vallelia.obd_fault_reader.util.AppConstants;
import com.vallelia.obd_fault_reader.util.PrefsHelper;

import java.util.HashMap;

public final class OnBoardActivity2 extends AppCompatActivity {
   private HashMap viewCache;

   // Looks views up once by id and keeps them for later calls
   public View findCachedView(int viewId) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(viewId);
      if(view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Once Agree has stored first-time = false, the launcher goes straight to the menu.
      if(!PrefsHelper.INSTANCE.getBoolean(AppConstants.INSTANCE.getFirstTimeKey(), true)) {
         this.startActivity(new Intent(this, MenuActivity.class));
         this.finish();
         // Returning here skips setContentView and the listener setup, which would otherwise run
         // on an activity that is already finishing.
         return;
      }
      this.setContentView(R.layout.activity_onboard_2);
      this.findCachedView(com.obd.fault.reader.app.resources.R.id.btnProceed).setOnClickListener(new OnClickListener() {
         @Override
         public final void onClick(View it) {
            OnBoardActivity2.this.startActivity(new Intent(OnBoardActivity2.this, OnBoardActivity1.class));
            OnBoardActivity2.this.finish();
         }
      });
   }
}
