package com.dorbeno.common.example;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ake.harvester.interf.IFrameRule;
import com.ake.harvester.interf.Inspection;
import com.dorbeno.common.R;
import com.dorbeno.common.base.BaseFragment;

/**
 * Example parameter form: reads and sets the meter address and baud rate.
 */
public class ExampleFormFragment extends BaseFragment<ExampleViewModel, ExampleFormBinding> {

    private static final ExampleFrame FRAME = new ExampleFrame();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read and set use the same frame layout; the device tells them apart by the data area.
        setReadFrameBean(FRAME, FRAME);
        setReadInspection(FRAME, FRAME);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_example_form;
    }

    /**
     * Frame "68" + LLLL + DATA + CC + "16": LLLL is the length of DATA, CC the sum of its chars
     * modulo 256, both in upper-case hex. A frame passes when it composes back to itself.
     */
    static class ExampleFrame implements IFrameRule, Inspection {

        @Override
        public String composeAll(String dataArea) {
            int sum = 0;
            for (int i = 0; i < dataArea.length(); i++) {
                sum += dataArea.charAt(i);
            }
            return String.format("68%04X%s%02X16", dataArea.length(), dataArea, sum % 256);
        }

        @Override
        public boolean inspectData(String frame) {
            if (frame.length() < 10 || !frame.startsWith("68") || !frame.endsWith("16")) {
                return false;
            }
            return composeAll(frame.substring(6, frame.length() - 4)).equals(frame);
        }
    }
}
