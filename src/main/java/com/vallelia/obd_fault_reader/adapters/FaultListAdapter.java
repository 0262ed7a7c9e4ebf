/*
 * A RecyclerView adapter for a list of fault code strings. Each row shows its code and, for lists
 * of two or more, a connector icon chosen by the row's position. A row slides in from below the
 * first time a position beyond any earlier one is bound.
 */
package com.vallelia.obd_fault_reader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ax.obd.car.scanner.bluetooth.R;

import java.util.List;

public class FaultListAdapter extends RecyclerView.Adapter
{

    /**
     * Held by reference from the constructor, so changes the caller makes show up the next time
     * the list is rebound.
     */
    private List<String> faults;

    private Context context;
    private final String TAG = FaultListAdapter.class.getSimpleName();
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;

    public FaultListAdapter(Context context, List<String> faults)
    {
        this.context = context;
        this.faults = faults;
    }

    private void startItemAnimation(View view, int position)
    {
        // Scrolling back to an earlier position rebinds it without animation, because only
        // positions above lastPosition qualify.
        if (position > lastPosition)
        {
            Animation slideInFromBottom = AnimationUtils.loadAnimation(context, R.anim.item_animation_from_bottom);
            // A 500 ms duration is set here, replacing any duration given in the animation
            // resource.
            slideInFromBottom.setDuration(500);
            view.startAnimation(slideInFromBottom);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount()
    {
        return faults.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createFaultHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because createFaultHolder is the only holder this adapter creates.
        bindFault((FaultViewHolder) holder, position);
    }

    class FaultViewHolder extends RecyclerView.ViewHolder
    {

        TextView codeView;
        ImageView topIcon, centreIcon, bottomIcon;


        FaultViewHolder(View itemView)
        {
            super(itemView);
            codeView = itemView.findViewById(R.id.tv_fault_code);
            topIcon = itemView.findViewById(R.id.iv_top);
            centreIcon = itemView.findViewById(R.id.iv_centre);
            bottomIcon = itemView.findViewById(R.id.iv_bottom);
        }
    }

    public void bindFault(FaultViewHolder holder, int position)
    {
        String code = faults.get(position);
        holder.codeView.setText(code);


        // For a list of 3 codes, position 0 shows the bottom icon, position 1 the centre icon and
        // position 2 the top icon. A single code shows none of them.
        int noOfFaults = getItemCount();

        // First item shows the bottom connector, last item the top one, items in between the centre one
        if (noOfFaults > 1)
        {
            if (position == 0)
            {
                holder.bottomIcon.setVisibility(View.VISIBLE);
                // All three visibilities are set on every bind, because recycled holders keep
                // whatever visibility an earlier position gave them.
                holder.centreIcon.setVisibility(View.INVISIBLE);
                holder.topIcon.setVisibility(View.INVISIBLE);
            }
            else if (position == (faults.size() - 1))
            {
                holder.bottomIcon.setVisibility(View.INVISIBLE);
                holder.centreIcon.setVisibility(View.INVISIBLE);
                holder.topIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.bottomIcon.setVisibility(View.INVISIBLE);
                holder.centreIcon.setVisibility(View.VISIBLE);
                holder.topIcon.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            holder.bottomIcon.setVisibility(View.INVISIBLE);
            holder.centreIcon.setVisibility(View.INVISIBLE);
            holder.topIcon.setVisibility(View.INVISIBLE);
        }

        startItemAnimation(holder.itemView, position);

    }

    public FaultViewHolder createFaultHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.fault_list_item, null);

        return new FaultViewHolder(view);

    }
}
