/*
 * Shows a vertical timeline in a RecyclerView, with each TraceTimeModel becoming one item_timeline
 * row. A row has a time, a description, and a connector made of a top line, a dot and a bottom
 * line. Position 0 is the TOP type and hides its top line, and the last position hides its bottom
 * line, so the connector starts at the first dot and ends at the last. The description uses the
 * model's highlighted spannable text when present and falls back to the plain string.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.xm.cartrain.R;

import java.util.List;

public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<TraceTimeModel> traceTimeModelList;
    private static final int TYPE_TOP = 0;
    private static final int TYPE_NORMAL = 1;

    public TraceListAdapter(Context context, List<TraceTimeModel> list){
        this.inflater = LayoutInflater.from(context);
        this.traceTimeModelList = list;
    }

    /**
     * Only swaps the list reference; rows change after a notify method is called on the adapter.
     */
    public void setTraceTimeModelList(List<TraceTimeModel> traceTimeModelList) {
        this.traceTimeModelList = traceTimeModelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share one layout; the type only affects binding.
        return new ViewHolder(inflater.inflate(R.layout.item_timeline, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder)holder;
        TraceTimeModel model = traceTimeModelList.get(position);

        // Both visibilities are reset to VISIBLE on every bind. Holders are recycled, so without
        // the reset a holder that once showed the first or last row would keep a hidden line.
        int top_line_visibility = View.VISIBLE;
        int bottom_line_visibility = View.VISIBLE;

        // Both branches set the same dot drawable; only the top-line visibility depends on the
        // type.
        if (getItemViewType(position) == TYPE_TOP){
            top_line_visibility = View.INVISIBLE;
            holder1.tvDot.setBackgroundResource(R.drawable.timelline_dot);
        }else if (getItemViewType(position) == TYPE_NORMAL) {
            holder1.tvDot.setBackgroundResource(R.drawable.timelline_dot);
        }
        holder1.tvTopLine.setVisibility(top_line_visibility);
        // A one-item list is both first and last, so that row hides both lines.
        if (position == traceTimeModelList.size() - 1){
            bottom_line_visibility = View.INVISIBLE;
        }
        holder1.tvBottomLine.setVisibility(bottom_line_visibility);
        holder1.bindHolder(model);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never runs against it.
        return traceTimeModelList != null ? traceTimeModelList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return TYPE_TOP;
        }
        return TYPE_NORMAL;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAcceptTime;
        private TextView tvAcceptStation;
        private TextView tvTopLine;
        private TextView tvDot;
        private TextView tvBottomLine;


        public ViewHolder(View itemView) {
            super(itemView);
            tvAcceptTime = (TextView) itemView.findViewById(R.id.tvAcceptTime);
            tvAcceptStation = (TextView) itemView.findViewById(R.id.tvAcceptStation);

            tvTopLine = (TextView) itemView.findViewById(R.id.tvTopLine);
            tvDot = (TextView) itemView.findViewById(R.id.tvDot);
            tvBottomLine = (TextView) itemView.findViewById(R.id.tvBottomLine);
        }


        public void bindHolder(TraceTimeModel model) {
            tvAcceptTime.setText(model.getAcceptTime());
            // The spannable is non-null only when TraceTimeModel's three-argument constructor
            // found the search string in the description.
            if (model.getSpannableString() != null) {
                tvAcceptStation.setText(model.getSpannableString());
            }else{
                tvAcceptStation.setText(model.getDescStr());
            }
        }
    }

}
