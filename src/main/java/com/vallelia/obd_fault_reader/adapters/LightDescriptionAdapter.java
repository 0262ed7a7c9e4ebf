/*
 * A RecyclerView adapter for FaultItem rows, each showing an icon resource, a summary and a
 * description. It starts empty, and items are only appended through addLight.
 */
package com.vallelia.obd_fault_reader.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ax.obd.car.scanner.bluetooth.R;
import com.vallelia.obd_fault_reader.models.FaultItem;

import java.util.ArrayList;
import java.util.List;

public class LightDescriptionAdapter extends RecyclerView.Adapter
{

    private List<FaultItem> lights = new ArrayList<>();

    @Override
    public int getItemCount()
    {
        return lights.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createLightHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because createLightHolder is the only holder this adapter creates.
        bindLight((LightViewHolder) holder, position);
    }

    public void bindLight(LightViewHolder holder, int position)
    {
        FaultItem item = lights.get(position);

        holder.descView.setText(item.getDescription());
        holder.summaryView.setText(item.getSummary());
        // getIconRes must return a valid drawable resource id, since setImageResource loads it
        // directly.
        holder.icon.setImageResource(item.getIconRes());
    }

    public void addLight(FaultItem light)
    {
        lights.add(light);
        // Rebinds every row, not just the new last one.
        notifyDataSetChanged();
    }

    public LightViewHolder createLightHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.dashboard_light_description_item, null, false);

        return new LightViewHolder(view);
    }


    class LightViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView icon;
        private TextView summaryView;
        private TextView descView;

        LightViewHolder(View itemView)
        {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_light);
            summaryView = itemView.findViewById(R.id.tv_light_summary);
            descView = itemView.findViewById(R.id.tv_light_desc);
        }
    }
}
