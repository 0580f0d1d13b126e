/*
 * Lets the user search a given list of gas stations and pick one, then returns the picked station
 * as a fragment result. newInstance stores the list in the arguments with Parceler. onViewCreated
 * then calls showData, which reads the list back and sets up the recycler view and
 * FindGasStationAdapter. Each change to the search text passes through the adapter's filter. A
 * tapped row comes back through onItemClicked, which wraps the station and finishes with
 * RETURN_GAS_STATION. The back button only hides the keyboard and goes back.
 */
package ua.lorroto.ui.noncontact.gas.station;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.List;

import org.parceler.Parcels;

import ua.lorroto.R;
import ua.lorroto.database.entity.GasStation;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.base.fragment.FragmentResult;
import ua.lorroto.ui.view.AppTextWatcher;
import ua.lorroto.ui.view.MyRecyclerView;

public class FindGasStationFragment extends BaseFragment implements FindGasStationAdapter.OnItemClickListener {


    public static final String TAG = FindGasStationFragment.class.getName();

    @Bind(R.id.recycler_view)
    protected MyRecyclerView recyclerView;
    @Bind(R.id.empty_view)
    protected View emptyView;
    @Bind(R.id.search_edit)
    protected EditText searchEdit;


    public static FindGasStationFragment newInstance(List<GasStation> gasStations) {
        Bundle args = new Bundle();
        // The key "bundle_gas_stations" must match the one showData reads, or unwrap returns
        // nothing.
        args.putParcelable("bundle_gas_stations", Parcels.wrap(gasStations));
        FindGasStationFragment fragment = new FindGasStationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getCBTag() {
        return TAG;
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_find_gas_station;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so that the bound views are set before showData uses
        // them.
        showData();
    }

    private void showData() {
        List<GasStation> gasStations = Parcels.unwrap(getArguments().getParcelable("bundle_gas_stations"));
        recyclerView.setHasFixedSize(false);
        // The empty view is set before the adapter, so it also covers the case where the list or a
        // search result is empty.
        recyclerView.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final FindGasStationAdapter adapter = new FindGasStationAdapter(getActivity(), gasStations, this);
        recyclerView.setAdapter(adapter);
        searchEdit.addTextChangedListener(new AppTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a new filter pass over the full original list, with the
                // whole current text as the pattern.
                adapter.getFilter().filter(s);
            }
        });
    }


    @OnClick({R.id.header_back_btn})
    protected void onViewClick(View view) {
        // The click is handled only when isCanClick(true) allows it.
        if (isCanClick(true)) {
            switch (view.getId()) {
                case R.id.header_back_btn:
                    // The keyboard is hidden before going back so it does not stay open over the
                    // previous screen.
                    hideSoftKeyboard(getActivity());
                    onBackPressed();
                    break;
            }
        }
    }


    @Override
    public void onItemClicked(GasStation gasStation) {
        hideSoftKeyboard(getActivity());
        Bundle bundle = new Bundle();
        // The station is wrapped under "bundle_gas_station", which the receiver of
        // RETURN_GAS_STATION must read with the same key.
        bundle.putParcelable("bundle_gas_station", Parcels.wrap(gasStation));
        finishWithResult(FragmentResult.RETURN_GAS_STATION, bundle);
    }
}
