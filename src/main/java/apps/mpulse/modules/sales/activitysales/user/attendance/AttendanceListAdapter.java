/*
 * Binds each AttendanceListData to a fragment_attendance_list row. The date is converted from the
 * "yyyy-MM-dd'T'HH:mm:ss'Z'" pattern to dd/MM/yyyy, and the time, location, status and type are
 * shown as given. Rows sit on alternating background colours.
 */
package apps.mpulse.modules.sales.activitysales.user.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import apps.mpulse.R;
import apps.mpulse.utilities.salesutil.Sales_Methods;
import apps.mpulse.viewmodel.salesmodel.Attendance.AttendanceListData;

import java.util.List;

public class AttendanceListAdapter extends RecyclerView.Adapter<AttendanceListAdapter.AViewHolder> {

    /**
     * Kept by reference from the fragment; its size is the row count.
     */
    private List<AttendanceListData> dataList;
    private Context context;

    public AttendanceListAdapter(FragmentActivity activity, List<AttendanceListData> attendanceListData) {
        this.dataList = attendanceListData;
        this.context = activity;
    }



    @Override
    public AViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_attendance_list, parent, false);
        return new AViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AViewHolder holder, int position) {
        holder.date.setText(Sales_Methods.INSTANCE.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", "dd/MM/yyyy", dataList.get(holder.getAdapterPosition()).getDate()));
        holder.time.setText(dataList.get(holder.getAdapterPosition()).getTime());
        holder.location.setText(dataList.get(holder.getAdapterPosition()).getLocation());
        holder.status.setText(dataList.get(holder.getAdapterPosition()).getStatus());
        holder.type.setText(dataList.get(holder.getAdapterPosition()).getType());
        // The lowest bit picks the colour: position 3 gives 3 & 1 = 1 and list_alternate_two,
        // while position 4 gives 0 and list_background, so neighbouring rows always differ.
        if ((holder.getAdapterPosition() & 1) != 0) {//odd
            holder.list.setBackgroundColor(context.getResources().getColor(R.color.list_alternate_two));
        } else {//even
            holder.list.setBackgroundColor(context.getResources().getColor(R.color.list_background));
        }
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Looks up the row container and five text views once per inflated row, so binds reuse them
     * when rows are recycled.
     */
    public class AViewHolder extends RecyclerView.ViewHolder {
        public final TextView date, time, location, status, type;
        public final LinearLayout list;

        public AViewHolder(View view) {
            super(view);
            list = view.findViewById(R.id.list);
            date = view.findViewById(R.id.date);
            time = view.findViewById(R.id.time);
            location = view.findViewById(R.id.location);
            status = view.findViewById(R.id.status);
            type = view.findViewById(R.id.type);
        }
    }
}
