/*
 * Abstract fragment base that inflates a data-binding layout, finds its read, set and back buttons
 * on the generated binding by reflection, and exchanges text frames with a Bluetooth device. A
 * read or set click builds a frame through a Harvester and IFrameRule, shows a progress dialog and
 * sends the frame through the shared DeviceOperator. The reply comes back in onReceiverData, which
 * uses the current marker to pick onReadResult or onSetResult. The view model type is taken from
 * the subclass's first type argument, restored from shared preferences as JSON, and saved again
 * before each set. Frame rules and inspections must be supplied before a click, either through the
 * setters or the getReadFreame and getSetFreame hooks.
 */
package com.dorbeno.common.base;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ake.harvester.Harvester;
import com.ake.harvester.interf.IFrameRule;
import com.ake.harvester.interf.Inspection;
import com.alibaba.fastjson.JSON;
import com.dorbeno.bluetoothlibrary.ble.DeviceOperator;
import com.dorbeno.bluetoothlibrary.enum_source.DeviceStatus;
import com.dorbeno.bluetoothlibrary.interf.DataReceiver;
import com.dorbeno.common.R;
import com.dorbeno.common.interf.Consumer;
import com.dorbeno.common.interf.DialogDisplayer;
import com.dorbeno.common.interf.GetSupplier;
import com.dorbeno.common.interf.SetSupplier;
import com.dorbeno.common.sp.SPImpl;
import com.dorbeno.common.sp.ShareprefrenceHelper;
import com.dorbeno.common.utils.CustomToast;
import com.dorbeno.common.view.LableEditText;
import com.dorbeno.common.view.ProgressDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * V is the observable view model bound into the layout; B is the generated binding class whose
 * superclass declares the looked-up fields and setters.
 */
public abstract class BaseFragment<V extends BaseObservable, B extends ViewDataBinding>

        extends Fragment implements DataReceiver<String> {

    public B binding;

    public V viewModule;

    /**
     * Created in initView and replaceable through setDialogDisplayer; shown on each send and
     * dismissed when a reply arrives.
     */
    DialogDisplayer dialogDisplayer;

    Button btRead;

    Button btSet;

    private ImageView ivBack;

    /**
     * Inputs that must be non-empty and pass checkMatch before a set frame is sent, filled from
     * the set button's content description.
     */
    List<LableEditText> listLables;

    Context context;

    /**
     * Resolved in initData and used both to find the binding setter and to parse read replies.
     */
    Class<V> clsVM;

    Harvester harvester;

    /**
     * Keeps its last value between reads; it changes only when the view model is a GetSupplier,
     * and starts as null.
     */
    String readFrameDataArea;

    IFrameRule readFrameBean;

    IFrameRule setFrameBean;

    Inspection readInspection;

    Inspection setInspection;

    /**
     * Taken from the title text and passed with every send.
     */
    String operName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent and without attaching, because the fragment returns the root
        // view itself.
        this.binding = DataBindingUtil.inflate(inflater, getLayoutId(), null, false);

        context = getContext();

        initView();

        // Must run before bindData, which reads btRead and clsVM, both set here.
        initData();

        bindData(viewModule, binding);

        // After this, device replies are delivered to onReceiverData.
        initBle();

        return this.binding.getRoot();

    }

    private void initBle() {

        DeviceOperator.getOperator().setDataListener(this);

    }

    private void initData() {

        try {

            // Views are looked up by name on the generated binding class
            Class<?> clsBinding = binding.getClass().getSuperclass();

            // getDeclaredField throws when a name is absent, so a layout lacking any of these four
            // ids jumps to the outer catch and skips the listeners and view model creation below.
            Field field_read = clsBinding.getDeclaredField("btRead");

            Field field_set = clsBinding.getDeclaredField("btSet");

            Field field_back = clsBinding.getDeclaredField("ivBack");

            Field field_title = clsBinding.getDeclaredField("titleMiddle");

            if (field_read != null) {

                btRead = (Button) field_read.get(binding);

                btSet = (Button) field_set.get(binding);

                ivBack = (ImageView) field_back.get(binding);

                TextView tv_title = (TextView) field_title.get(binding);

                if (tv_title != null) {

                    operName = tv_title.getText().toString();

                }

            }

            if (btSet != null) {

                // Inputs become editable only when the set button is visible, so read-only screens
                // hide it.
                int visibility = btSet.getVisibility();

                listLables = new ArrayList<>();

                // The set button's content description lists the binding fields of the editable inputs
                CharSequence fields = btSet.getContentDescription();

                if (fields != null && !TextUtils.isEmpty(fields.toString())) {

                    // For example "etName,,etAge" splits into three entries; the empty middle one
                    // is skipped by the check below.
                    String[] arrfields = fields.toString().split(",");

                    for (String field : arrfields) {

                        if (!TextUtils.isEmpty(field)) {

                            Field fd = clsBinding.getDeclaredField(field);

                            // Fields whose value is null are skipped; a non-null value that is not
                            // a LableEditText fails the cast and ends in the outer catch.
                            if (fd != null && fd.get(binding) != null) {

                                LableEditText lableEditText = (LableEditText) fd.get(binding);

                                lableEditText.setFocusable(visibility == View.VISIBLE);

                                lableEditText.setFocusableInTouchMode(visibility == View.VISIBLE);

                                listLables.add(lableEditText);

                            }

                        }

                    }

                }

                btSet.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Clicks while disconnected are ignored without any message.
                        if (DeviceOperator.getOperator().getState() != DeviceStatus.status_connected) {
                            return;
                        }

                        // Marks the pending reply as a set result for onReceiverData.
                        current = SET;

                        boolean allCorrect = true;

                        // Stops at the first empty or mismatching input, so only one toast appears
                        // per click.
                        for (LableEditText lableEditText : listLables) {

                            CharSequence text = lableEditText.getText();

                            if (TextUtils.isEmpty(text)) {

                                allCorrect = false;

                                CustomToast.showToast(BaseFragment.this.context, String.format(getString(R.string.common_util_paramCannotNull), lableEditText.getLable()));

                                break;

                            } else {

                                String err = lableEditText.checkMatch();

                                if (!TextUtils.isEmpty(err)) {

                                    allCorrect = false;

                                    CustomToast.showToast(BaseFragment.this.context, err);

                                    break;

                                }

                            }

                        }

                        if (!allCorrect) {

                            return;
                        }

                        String content = setBtnWithData(view);

                        // An empty frame, for example when no set rule is configured, aborts
                        // before anything is saved or sent.
                        if (TextUtils.isEmpty(content)) {

                            return;

                        }

                        // Stored under the view model's class name, the same key initData reads,
                        // so entered values reappear next time the fragment is created.
                        SPImpl.getSPInstance().putString(viewModule.getClass().getName(), JSON.toJSONString(viewModule));

                        dialogDisplayer.showDialog(context, R.string.common_util_progressSet);

                        Log.e("蓝牙发送：", content);

                        DeviceOperator.getOperator().sendData(content, operName);

                    }

                });

            }

            if (btRead != null) {

                btRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (DeviceOperator.getOperator().getState() != DeviceStatus.status_connected) {
                            return;
                        }

                        current = READ;

                        String content = readBtnWithData(v);

                        if (TextUtils.isEmpty(content)) {

                            return;

                        }

                        dialogDisplayer.showDialog(context, R.string.common_util_progressRead);

                        Log.e("蓝牙发送：", content);

                        DeviceOperator.getOperator().sendData(content, operName);

                    }
                });

            }

            if (ivBack != null) {

                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        getActivity().finish();

                    }
                });

            }

            // Works only when the subclass extends BaseFragment directly with concrete arguments;
            // class X extends BaseFragment<FooVM, FooBinding> yields FooVM. newInstance needs a
            // public no-argument constructor.
            clsVM = (Class<V>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

            viewModule = clsVM.newInstance();

            // Separate try so unreadable stored JSON keeps the fresh instance instead of
            // abandoning the view model.
            try {

                String jsonString = SPImpl.getSPInstance().getString(viewModule.getClass().getName());

                if (!TextUtils.isEmpty(jsonString)) {

                    viewModule = (V) JSON.parseObject(jsonString, viewModule.getClass());

                }

            } catch (Exception e) {

                e.printStackTrace();

                Log.e("intiData Eexception : ", e.getMessage());

            }

        } catch (Exception e) {

            e.printStackTrace();

            Log.e("initData Eexception : ", e.getMessage());

        }

    }

    public void setReadInspection(Inspection readInspection, Inspection setInspection) {

        this.readInspection = readInspection;

        this.setInspection = setInspection;

    }

    public void setReadFrameBean(IFrameRule readFrameBean, IFrameRule setFrameBean) {

        this.readFrameBean = readFrameBean;

        this.setFrameBean = setFrameBean;

    }

    public void bindData(V viewModule, B binding) {

        // The read button's content description names the binding variable to set
        CharSequence name = btRead.getContentDescription();

        if (name != null && name.toString().length() > 0) {

            String strName = name.toString();

            // Turns the variable name into its generated setter name, e.g. "data" becomes
            // "setData" and "d" becomes "setD".
            String methodName = strName.length() > 1 ? "set" + strName.substring(0, 1).toUpperCase() + strName.substring(1) : "set" + strName.substring(0, 1).toUpperCase();

            try {

                Class<?> clsBinding = binding.getClass().getSuperclass();

                // The parameter type must be exactly clsVM, otherwise no setter is found and the
                // exception is only logged.
                Method method = clsBinding.getDeclaredMethod(methodName, clsVM);

                method.invoke(binding, viewModule);

            } catch (Exception e) {

                e.printStackTrace();

                Log.e("bindData Eexception : ", e.getMessage());

            }

        }

    }

    public abstract int getLayoutId();

    public void initView() {

        ShareprefrenceHelper.init(context);

        dialogDisplayer = new ProgressDialog(context);

    }

    public void setDialogDisplayer(DialogDisplayer dialogDisplayer) {

        this.dialogDisplayer = dialogDisplayer;

    }

    /**
     * Created lazily and shared by frame building for both buttons and by reply parsing.
     */
    public Harvester getHarvester() {

        if (harvester == null) {

            harvester = new Harvester();

        }

        return harvester;

    }

    /**
     * Hook run before every read frame is built; override it to supply rules through
     * setReadFrameBean.
     */
    public void getReadFreame() {
    }

    public String readBtnWithData(View view) {

        getHarvester();

        getReadFreame();

        // Returning an empty string makes the click handler stop without sending.
        if (readFrameBean == null) {

            return "";

        }

        if (viewModule instanceof GetSupplier) {

            readFrameDataArea = ((GetSupplier<String>) viewModule).getResult();

        }

        return readFrameBean.composeAll(readFrameDataArea);

    }

    public void getSetFreame() {
    }

    public String setBtnWithData(View view) {

        getSetFreame();

        // The rule is handed to the harvester before the null check, so a missing rule is passed
        // on as null.
        getHarvester().setFrameRule(setFrameBean);

        if (setFrameBean == null) {

            return "";

        }

        String strFrame;

        // A SetSupplier gives the raw content, turned into a string and wrapped by the rule;
        // otherwise the harvester builds the frame from the view model itself.
        if (viewModule instanceof SetSupplier) {

            String contentTemp = ((SetSupplier<Object>) viewModule).setResult().toString();

            strFrame = setFrameBean.composeAll(contentTemp);

        } else {

            strFrame = getHarvester().toFrame(viewModule);

        }

        return strFrame;

    }

    /**
     * Parses the reply into a new view model using the read inspection; a null result means
     * parsing or inspection failed.
     */
    public void onReadResult(String result) {

        getHarvester().setInspection(readInspection);

        BaseObservable data = getHarvester().fromFrame(result, clsVM);

        if (data == null) {

            CustomToast.showToast(context, R.string.common_util_parseErr);

        } else {

            CustomToast.showToast(context, R.string.common_util_readSucceed);

            // The parsed object replaces the view model but is not saved; a Consumer first writes
            // into the binding, then rebinding refreshes the layout.
            viewModule = (V) data;

            if (viewModule instanceof Consumer) {

                ((Consumer<B>) viewModule).consume(binding);

            }

            bindData(viewModule, binding);

        }

    }

    public void onSetResult(String result) {

        // setInspection must have been set before a set reply arrives.
        if (setInspection.inspectData(result)) {

            CustomToast.showToast(context, R.string.common_util_setSucceed);

        } else {

            CustomToast.showToast(context, R.string.common_util_parseErr);

        }

    }

    /**
     * Markers stored in current to tell which kind of request is awaiting its reply.
     */
    final String READ = "0", SET = "1";

    /**
     * Null means no request is outstanding.
     */
    String current;

    @Override
    public void onReceiverData(String data, String devId) {

        // Replies that arrive with no pending request are ignored and leave the dialog as is.
        if (current == null) {

            return;

        }

        Log.e("回复数据==", data);

        dialogDisplayer.dismissDialog();

        if (current.equals(READ)) {

            onReadResult(data);

        } else {

            onSetResult(data);

        }

        // Cleared so only the first reply after each send is handled.
        current = null;

    }

}
