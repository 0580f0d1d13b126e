/*
 * Lists alternative routes, each a WayDistance, with a 1-based number, a localized summary and
 * duration, the distance, and the fuel amount and cost estimated from that distance. The fuel
 * price, consumption rate and both addresses are set on the adapter and read by the
 * RouteViewHolder. Tapping a row opens the route between the two addresses through RouteHelper.
 */
package ua.lorroto.ui.fuel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ua.lorroto.R;
import ua.lorroto.ui.base.adapter.BaseRecyclerViewAdapter;
import ua.lorroto.utils.qr.RouteHelper;

public class RouteAdapter extends BaseRecyclerViewAdapter<WayDistance, RouteAdapter.RouteViewHolder> {
    private double fuelPrice;
    /**
     * Fuel consumed per 100 distance units, as used in the need_fuel formula in bind.
     */
    private float mWastePerDistance;
    private String sAddr;
    private String dAddr;

    public RouteAdapter(Context context) {
        super(context);
    }

    @Override
    public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.direction_data_item, parent, false);
        return new RouteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RouteViewHolder holder, int position) {
        holder.bind(position, getObjects().get(position));
    }

    /**
     * Neither this nor setFuelPrice refreshes visible rows. New values apply only to rows bound
     * afterwards.
     */
    public void setWastePerDistance(float wastePerDistance) {
        this.mWastePerDistance = wastePerDistance;
    }

    public void setFuelPrice(double fuelPrice) {
        this.fuelPrice = fuelPrice;
    }

    /**
     * The addresses are read when a row is clicked, not when it is bound, so later calls also
     * affect rows already shown.
     */
    public void setsAddr(String sAddr) {
        this.sAddr = sAddr;
    }

    public void setdAddr(String dAddr) {
        this.dAddr = dAddr;
    }

    public class RouteViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.way_number_text)
        TextView wayNumberText;
        @Bind(R.id.summary_fuel_text)
        TextView summaryText;
        @Bind(R.id.duration_fuel_text)
        TextView durationText;
        @Bind(R.id.direction_length_text)
        TextView directionLengthText;
        @Bind(R.id.need_fuel_text)
        TextView needFuelText;
        @Bind(R.id.waste_fuel_text)
        TextView wasteFuelText;
        @Bind(R.id.fuel_root_item_layout)
        LinearLayout fuelRootItemLayout;


        public RouteViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(int position, WayDistance wayDistance) {
            Context c = getContext();
            String summary = wayDistance.getSummary();
            // The \\b word boundaries limit the replacement to the standalone word "and", so words
            // that contain it are left unchanged.
            summary = summary.replaceAll("\\band\\b", c.getString(R.string.fuel_route_and));

            String duration = wayDistance.getDuration();
            String dir_length = wayDistance.getDistance();
            dir_length = dir_length.replaceAll("km", "км");

            // Plural forms are replaced before singular ones. In the reverse order, "hours" would
            // become the localized word followed by a stray "s".
            duration = duration.replaceAll("hours", c.getString(R.string.fuel_time_hours));
            duration = duration.replaceAll("hour", c.getString(R.string.fuel_time_hours));
            duration = duration.replaceAll("mins", c.getString(R.string.fuel_time_mins));
            duration = duration.replaceAll("min", c.getString(R.string.fuel_time_mins));
            // position + 1 gives 1-based route numbers.
            wayNumberText.setText(c.getString(R.string.fuel_route_number, position + 1));
            summaryText.setText(c.getString(R.string.fuel_route_on, summary));
            durationText.setText(duration);
            directionLengthText.setText(dir_length);

            // The distance number is the text before the first space, with thousands commas
            // removed. For example, "1,234 км" gives 1234.0. With 8 per 100 and a price of 25.5,
            // need_fuel is 98.72 and the cost is 2517.36.
            int i = dir_length.indexOf(' ');
            String str = dir_length.substring(0, i);
            str = str.replaceAll(",", "");
            double dist = Double.parseDouble(str);
            //need fuel
            double need_fuel = dist / 100.0 * mWastePerDistance;
            //waste for route
            double _waste = need_fuel * fuelPrice;
            needFuelText.setText(c.getString(R.string.need_fuel_text, need_fuel));
            wasteFuelText.setText(c.getString(R.string.waste_fuel_text, _waste));

            fuelRootItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteHelper.launchGoogleMaps(getContext(), sAddr, dAddr);
                }
            });
        }
    }
}
