/*
 * Lists the options of the host activity's tariff in a RecyclerView and passes the user's
 * selections to a registered SelectedListener. The host must be a TariffActivity, because
 * onViewCreated casts getActivity() to that type. setListener has to be called before the user
 * selects anything, because the adapter callback calls the listener directly.
 */
package com.veltalix.myrunner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.TariffActivity;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Option;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.views.adapters.TariffOptionsAdapter;

import java.util.List;

public class TariffOptionsFragment extends Fragment {

    @BindView(R.id.lv_tariff_options)
    RecyclerView rvOptions;

    private TariffOptionsAdapter tariffOptionsAdapter;
    private List<Option> tariffOptions;

    /**
     * The city is resolved once, from the profile's city id, when the fragment object is
     * constructed rather than when its view is created.
     */
    private City city = City.getCity(Profile.getProfile().getCityId());
    private SelectedListener listener;

    public void setListener(SelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tariff_options, container, false);
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Resetting the checked state of options outside this tariff must happen before loading
        // the tariff's options, so earlier selections do not carry over.
        Option.resetAllOptionsCheckedExceptFor(((TariffActivity) getActivity()).getTariff().getTariffId());
        tariffOptions = Option.getOptionsFromType(((TariffActivity) getActivity()).getTariff());

        // The currency code "RUB" is shown through a localized string resource; any other code is
        // shown as it is.
        tariffOptionsAdapter = new TariffOptionsAdapter(getActivity(),
                city.getCurrency().equals("RUB") ? getString(R.string.currency) : city.getCurrency(),
                tariffOptions, list -> listener.onSelected(list));

        rvOptions.setAdapter(tariffOptionsAdapter);
        tariffOptionsAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the list of options that the adapter reports after each selection change.
     */
    public interface SelectedListener {

        void onSelected(List<Option> options);
    }
}
