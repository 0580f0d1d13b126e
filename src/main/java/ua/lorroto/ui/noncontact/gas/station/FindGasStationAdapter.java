/*
 * Shows a list of gas stations with a two-row layout and lets the user narrow it by address text.
 * onBindViewHolder reads the adapter's current objects and passes each station to ViewHolder.bind.
 * bind fills the address, the rounded distance and the fuel types, colours the row, and sends
 * clicks to the OnItemClickListener. ArrayFilter builds its matches from a copy of
 * getOriginalValues() and replaces the displayed objects through setObjects, so the full list
 * stays available to every later search.
 */
package ua.lorroto.ui.noncontact.gas.station;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ua.lorroto.R;
import ua.lorroto.database.entity.GasStation;
import ua.lorroto.ui.base.adapter.BaseRecyclerViewAdapter;
import ua.lorroto.ui.gas.station.GasStationHelper;
import ua.lorroto.ui.gas.station.GasStationsAdapter;

class FindGasStationAdapter extends BaseRecyclerViewAdapter<GasStation, FindGasStationAdapter.ViewHolder> {

    /**
     * Callback the hosting screen supplies; it receives the station whose row was tapped.
     */
    interface OnItemClickListener {
        void onItemClicked(GasStation gasStation);
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Created on the first getFilter call and reused for every later search.
     */
    private ArrayFilter filter;

    FindGasStationAdapter(Context context, List<GasStation> gasStations, OnItemClickListener onItemClickListener) {
        super(context, gasStations);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public FindGasStationAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_gas_station,
                parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FindGasStationAdapter.ViewHolder holder, final int position) {
        // The position indexes getObjects(), which after filtering holds only the matching
        // stations, so positions follow the filtered list.
        final GasStation gasStation = getObjects().get(position);
        holder.bind(position, gasStation);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ArrayFilter();
        }
        return filter;
    }

    class ViewHolder extends GasStationsAdapter.BaseVHHeader {

        View itemView;
        TextView addressTextView;
        TextView distanceTextView;
        DecimalFormat df;

        ViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.addressTextView = findViewById(view, R.id.gas_station_address);
            this.distanceTextView = findViewById(view, R.id.distance);
            // The "0.00" pattern always prints two decimals, so a distance of 3.5 shows as "3.50".
            this.df = new DecimalFormat("0.00");
        }

        void bind(final int position, final GasStation gasStation) {
            addressTextView.setText(gasStation.getAddress());
            //setDistance
            if (gasStation.getDistanceTo() != -1) {
                distanceTextView.setVisibility(View.VISIBLE);
                distanceTextView.setText(getContext().getString(R.string.km,
                        df.format(round(gasStation.getDistanceTo(), 2))));
            } else {
                // INVISIBLE rather than GONE keeps the text's space, so row heights stay the same.
                distanceTextView.setVisibility(View.INVISIBLE);
            }
            GasStationHelper.showFuelTypes(getContext(), gasStation.getFuelTypesList(), this, false);
            setItemColor(position);
            // A new listener is set on every bind, so a recycled row reports the station it
            // currently shows, not the one it held before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClicked(gasStation);
                }
            });
        }

        private void setItemColor(int position) {
            Resources resources = getContext().getResources();
            // Even positions get white and odd positions get bg_list_item, giving alternating
            // stripes; the colour comes from the filtered position, so the stripes stay even after
            // a search.
            int color = resources.getColor((position % 2 == 0) ? R.color.white
                    : R.color.bg_list_item);
            itemView.setBackgroundColor(color);
        }


        /**
         * Rounds half up to the given number of decimal places, for example 3.456 with places 2:
         * factor 100, 345.6 rounds to 346, and the result is 3.46. A negative places value is
         * rejected.
         */
        private double round(double value, int places) {
            if (places < 0) throw new IllegalArgumentException();

            long factor = (long) Math.pow(10, places);
            value = value * factor;
            long tmp = Math.round(value);
            return (double) tmp / factor;
        }
    }


    private class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            final List<GasStation> list;
            // The copy is taken while holding lock because performFiltering runs on a worker
            // thread while the main thread may use the list.
            synchronized (lock) {
                list = new ArrayList<>(getOriginalValues());
            }
            final ArrayList<GasStation> newValues = new ArrayList<>();
            // The pattern is lower-cased and trimmed, so the match ignores case and any spaces
            // around the typed text.
            final String filterPattern = constraint.toString().toLowerCase().trim();
            for (GasStation gasStation : list) {
                final String lowerCaseString = gasStation.getAddress().toLowerCase();
                // An empty pattern is contained in every address, so clearing the search shows
                // every station again.
                if (lowerCaseString.contains(filterPattern)) {
                    newValues.add(gasStation);
                }
            }
            results.values = newValues;
            results.count = newValues.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<GasStation> gasStations = (ArrayList<GasStation>) results.values;
            setObjects(gasStations);
            notifyDataSetChanged();
        }
    }
}
