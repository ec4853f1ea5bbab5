/*
 * Lets the user pick a reason from a server-loaded list, or type a free-text one, and submit it
 * for one order; the page id argument selects both the reason endpoint and the submit endpoint.
 * onViewCreated sets the title and starts loadReasons, whose success fills the adapter and appends
 * a footer holding the "other" checkbox and its text box. Preset rows are single-select through
 * checkedPosition, and checking "other" clears them. onSubmit validates and shows a confirm
 * dialog, and confirming leads to submitCancel, which on success sends CANCEL_FINISH to the host
 * activity and pops the fragment.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.ReportReason;
import com.zalleren.appointment.ui.appoint.adapter.ReportReasonAdapter;
import com.zalleren.appointment.ui.widgets.DialogHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements ItemViewListener so the reason adapter reports row clicks to onItemClicked.
 */
public class CancelOrderFragment extends AppointBaseFragment implements BaseViewHolder.ItemViewListener {
    @BindView(R.id.rv_reason)
    RecyclerView mRvReason;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Footer views; null until addFooter runs after the first successful load, so code reading
     * them before then must check for null.
     */
    CheckBox otherCheckBox;
    private EditText reasonEdit;
    TextView limitText;
    View editArea;

    private String order;
    private int pageId;
    /**
     * Slot 0 holds the reason load, slot 1 the submit call, slot 2 the text-change watcher; slots
     * 0 and 1 are unsubscribed before reuse and all three are released in onDestroyView.
     */
    private final rx.Subscription[] disposables = new rx.Subscription[3];
    ReportReasonAdapter adapter;
    /**
     * Data-list position of the one checked preset reason, without the header offset, or -1 when
     * none is checked.
     */
    int checkedPosition = -1;

    /**
     * Order id and page id go into the arguments bundle, so they are restored when the system
     * recreates the fragment.
     */
    public static CancelOrderFragment newInstance(String order, int pageId) {
        Bundle bundle = new Bundle();
        bundle.putString("order", order);
        bundle.putInt("page_id", pageId);
        CancelOrderFragment fragment = new CancelOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        order = bundle.getString("order");
        pageId = bundle.getInt("page_id");
        // Starts with no data; rows arrive from loadReasons. Passing this wires row clicks to
        // onItemClicked.
        adapter = new ReportReasonAdapter(null, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cancel_appoint;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title;
        String text;
        // Page ids 80000022, 80000023 and 80000024 each get their own title and prompt, and any
        // other value takes the default; the same mapping is repeated in loadReasons, onSubmit and
        // submitCancel, so a new page id must be added in all four places.
        switch (pageId) {
            case 80000022:
                title = "取消订单";
                text = "请选择取消原因";
                break;
            case 80000023:
                title = "申请退款";
                text = "请选择退款原因";
                break;
            case 80000024:
                title = "拒绝接单";
                text = "请选择拒绝原因";
                break;
            default:
                title = "退单";
                text = "请选择退单原因";
                break;
        }
        // The host activity receives the title only if it implements Callback.
        notifyActivity(Action.TITLE, title);
        mTvTitle.setText(text);
        mRvReason.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRvReason.setAdapter(adapter);
        // No item animator, so flipping a row's checked state through notifyItemChanged redraws at
        // once instead of running the default change animation.
        mRvReason.setItemAnimator(null);
        loadReasons();
    }

    /**
     * id is the row's position in the data list. Clicking the checked row unchecks it; clicking
     * another row unchecks the old one, clears "other" and checks the new one. Example: with row 2
     * checked, tapping row 5 toggles row 2 off, sets checkedPosition to 5, then toggles row 5 on.
     */
    @Override
    public void onItemClicked(View view, int id, int layoutId, BaseViewHolder holder) {
        ReportReason item = (ReportReason) adapter.getItem(id);
        if (checkedPosition == id) {
            // Toggle first: toggleReason refreshes the row at checkedPosition, so resetting it to
            // -1 beforehand would refresh the wrong row.
            toggleReason(item);
            checkedPosition = -1;
        } else {
            if (checkedPosition != -1) {
                toggleReason((ReportReason) adapter.getItem(checkedPosition));
            }
            // Presets and "other" are mutually exclusive; toggle() fires the checkbox listener,
            // which hides the edit area.
            if (otherCheckBox.isChecked()) {
                otherCheckBox.toggle();
            }
            checkedPosition = id;
            toggleReason(item);
        }
    }

    /**
     * Flips isChecked and refreshes the row at checkedPosition, shifted by the header count
     * because adapter positions include headers; callers must have checkedPosition pointing at
     * this reason's row. A null reason is ignored.
     */
    private void toggleReason(ReportReason reason) {
        if (reason != null) {
            reason.isChecked = !reason.isChecked;
            adapter.notifyItemChanged(checkedPosition + adapter.getHeaderLayoutCount());
        }
    }

    protected void loadReasons() {
        showProgress(true, "正在加载中...");
        // Cancels any earlier load in slot 0, so only the latest response fills the list.
        RxUtils.unsubscribe(disposables[0]);
        rx.Observable<Messages.REASONS_OBJ> observe;
        switch (pageId) {
            case 80000022:
                observe = ServiceLocator.getApiService().getCancelReasons();
                break;
            case 80000023:
                observe = ServiceLocator.getApiService().getMoneyBackReasons();
                break;
            case 80000024:
                observe = ServiceLocator.getApiService().getRejectReasons();
                break;
            default:
                observe = ServiceLocator.getApiService().getOrderBackReasons();
                break;
        }
        disposables[0] = observe.compose(RxUtils.loadTransformer()).subscribe(new HttpCallback<Messages.REASONS_OBJ>() {
                    @Override
                    public void onResponse(Messages.REASONS_OBJ model, int errorCode) {
                        // Progress is hidden before the isAdded check, so it is cleared in every
                        // case.
                        showProgress(false, "");
                        // The response can arrive after the fragment was removed; skip all view
                        // and adapter work then.
                        if (!isAdded()) {
                            return;
                        }
                        // A false result from checkResponse is taken as a usable list; otherwise
                        // the fragment closes itself, since there are no reasons to pick.
                        if (!checkResponse(model)) {
                            adapter.setNewData(model.data.result);
                            // Each successful load appends a fresh footer and rebinds the footer
                            // fields to it.
                            addFooter();
                        } else {
                            getFragmentManager().popBackStack();
                        }
                    }
                });
    }

    /**
     * Builds the "other" row: a clickable row, the checkbox, the free-text box with its length
     * counter, and an edit area shown only while the checkbox is checked.
     */
    private void addFooter() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.footer_report, mRvReason, false);
        otherCheckBox = view.findViewById(R.id.cb);
        reasonEdit = view.findViewById(R.id.et);
        limitText = view.findViewById(R.id.tv_limit);
        editArea = view.findViewById(R.id.edit_area);

        view.findViewById(R.id.other).setOnClickListener(CancelOrderClickListener.create(this));
        otherCheckBox.setOnCheckedChangeListener(CancelOrderCheckedListener.create(this));
        // Text changes are debounced by 300 ms and delivered on the main thread, so the counter
        // updates once typing pauses; errors go to StackTracePrinter.
        disposables[2] = com.jakewharton.rxbinding.widget.RxTextView.textChanges(reasonEdit).debounce(300, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(CancelOrderMessageCallback.create(this), StackTracePrinter.getInstance());
        adapter.addFooterView(view);
    }

    /**
     * A click anywhere on the "other" row flips the checkbox; setChecked then fires its
     * OnCheckedChangeListener when the state actually changes.
     */
    static void handleOtherClick(CancelOrderFragment fragment, View view) {
        fragment.otherCheckBox.setChecked(!fragment.otherCheckBox.isChecked());
    }

    // Checking "other" shows the input area and clears any selected preset reason.
    static void handleOtherChecked(CancelOrderFragment fragment, CompoundButton button, boolean checked) {
        // Unchecking only hides the area; any typed text stays in the box.
        fragment.editArea.setVisibility(checked ? View.VISIBLE : View.GONE);
        // Toggle before resetting checkedPosition, for the same reason as in onItemClicked.
        if (checked && fragment.checkedPosition != -1) {
            fragment.toggleReason((ReportReason) fragment.adapter.getItem(fragment.checkedPosition));
            fragment.checkedPosition = -1;
        }
    }

    static void handleTextChanged(CancelOrderFragment fragment, CharSequence text) {
        // The counter shows the character count over 300; for example, 12 characters give
        // "12/300".
        fragment.limitText.setText(String.format(Locale.getDefault(), "%d/300", text.length()));
    }

    /**
     * Passes when a preset row is checked, or when "other" is checked with non-blank text.
     * Example: "other" checked with only spaces and no preset fails with the toast.
     */
    @OnClick(R.id.tv_submit)
    public void onSubmit() {
        if (adapter == null) {
            return;
        }
        boolean checked = false;
        // Scans the data for any checked row rather than relying on checkedPosition alone.
        for (ReportReason item : adapter.getData()) {
            if (item.isChecked) {
                checked = true;
                break;
            }
        }
        // otherCheckBox is null before the footer exists, which short-circuits past reasonEdit.
        if ((otherCheckBox == null || !otherCheckBox.isChecked() || reasonEdit.getText().toString().trim().length() == 0) && !checked) {
            showToastWithDuration("请至少选择1条原因", Toast.LENGTH_SHORT);
            return;
        }
        // A checked preset wins over typed text; its label is read from the row at
        // checkedPosition, which must be the checked one.
        final String reason = checked ? ((ReportReason) adapter.getItem(checkedPosition)).label : reasonEdit.getText().toString().trim();

        String title;
        String text;
        switch (pageId) {
            case 80000022: //取消订单
                title = "确定取消订单？";
                text = "取消后，订单金额将自动退回我的账户余额";
                break;
            case 80000023://申请退款
                title = "确认申请退款？";
                text = "提交审核后，管理员将在最快时间内核实，审核通过后将订单金额退回你的账户余额";
                break;
            case 80000024://拒绝接单
                title = "确认拒绝接单？";
                text = "拒接后，订单将自动退回对方账户余额";
                break;
            default: //退单
                title = "确认退单？";
                text = "退单后，订单将自动退回对方账户余额";
                break;
        }
        // Confirmation goes through CancelOrderTextClickListener, which is created with the chosen
        // reason.
        DialogHelper.showConfirmDialog(getActivity(), title, text, CancelOrderTextClickListener.create(this, reason), true);
    }

    /**
     * Target of the confirm action; the clicked view is not used.
     */
    static void handleSubmitConfirm(CancelOrderFragment fragment, String reason, View view) {
        fragment.submitCancel(reason);
    }

    private void submitCancel(String reason) {
        showProgress(true, "请稍后...");
        // Drops any submit still in flight, so only the latest submission's callback runs.
        RxUtils.unsubscribe(disposables[1]);

        // Request body: orderId from the arguments and the chosen reason text.
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", order);
        map.put("reason", reason);
        rx.Observable<Messages.STR_OBJ> observe;
        switch (pageId) {
            case 80000022: //取消订单
                observe = ServiceLocator.getOtherService().cancelOrder(map);
                break;
            case 80000023://申请退款
                observe = ServiceLocator.getOtherService().applyOrderBack(map);
                break;
            case 80000024://拒绝接单
                observe = ServiceLocator.getOtherService().rejectOrder(map);
                break;
            default: //退单
                observe = ServiceLocator.getOtherService().backOrder(map);
                break;
        }
        disposables[1] = observe.compose(RxUtils.submitTransformer()).subscribe(new HttpCallback<Messages.STR_OBJ>() {
            @Override
            public void onResponse(Messages.STR_OBJ str_obj, int errorCode) {
                showProgress(false, "");
                if (!isAdded()) {
                    return;
                }
                // Only a successful response shows the toast, sends CANCEL_FINISH with no data and
                // closes the fragment; otherwise the fragment stays open after progress is hidden,
                // so the user can retry.
                if (!checkResponse(str_obj)) {
                    showToastWithDuration("操作成功", Toast.LENGTH_SHORT);
                    notifyActivity(Action.CANCEL_FINISH, null);
                    getFragmentManager().popBackStack();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes all three slots when the view goes away, so no callback reaches the
        // destroyed views.
        RxUtils.unsubscribeAll(disposables);
    }

}
