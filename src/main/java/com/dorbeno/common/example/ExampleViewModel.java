package com.dorbeno.common.example;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.dorbeno.common.interf.GetSupplier;

/**
 * Parameters of the example form. Harvester sends and fills the String fields as "name=value;".
 */
public class ExampleViewModel extends BaseObservable implements GetSupplier<String> {

    private String address;

    private String rate;

    @Bindable
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
        notifyPropertyChanged(BR.address);
    }

    @Bindable
    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
        notifyPropertyChanged(BR.rate);
    }

    /**
     * Data area of the read frame: the names of the wanted parameters, without "=".
     */
    @Override
    public String getResult() {
        return "address;rate;";
    }
}
