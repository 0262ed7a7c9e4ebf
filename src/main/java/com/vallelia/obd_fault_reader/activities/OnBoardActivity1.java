/*
 * Second onboarding step. Agree stores false under the first-time key and opens the menu in a
 * fresh task, and Exit just finishes this screen. Clearing the task removes this activity from the
 * stack, so back from the menu does not return to onboarding. Views are fetched through a lazily
 * built id-to-view cache.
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

public final class OnBoardActivity1 extends AppCompatActivity {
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
      this.setContentView(R.layout.activity_onboard_1);
      this.findCachedView(com.obd.fault.reader.app.resources.R.id.btnAgree).setOnClickListener(new OnClickListener() {
         @Override
         public final void onClick(View it) {
            // The preference is written before the menu starts; it is what makes OnBoardActivity2
            // skip onboarding on later launches.
            PrefsHelper.INSTANCE.putBoolean(AppConstants.INSTANCE.getFirstTimeKey(), false);
            OnBoardActivity1.this.startActivity(new Intent(OnBoardActivity1.this, MenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
         }
      });
      this.findCachedView(com.obd.fault.reader.app.resources.R.id.tvExit).setOnClickListener(new OnClickListener() {
         @Override
         public final void onClick(View it) {
            OnBoardActivity1.this.finish();
         }
      });
   }
}
