/*
 * Lets the user pick labels of one category, named by the "page_id" extra: up to two at once for
 * CHARACTER, exactly one for any other kind. onCreate sets up the list with a header, then fetches
 * the offered labels for the current user and marks those already in the session user's labels.
 * Tapping rows changes the selection and redraws the list. The toolbar's save text posts the
 * chosen labels and, once the server confirms, returns them in the "selection" extra with
 * RESULT_OK. Both requests are kept in subscriptions and handed to RxUtils.unsubscribe on destroy.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.config.StoragePaths;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Label;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.ui.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;

/**
 * 添加标签或修改标签
 */

public class UserLabelActivity extends BaseTitleActivity {


    TextView tvTitle;
    TextView tvDesc;
    @BindView(R.id.rv)
    RecyclerView mRv;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    private StoragePaths.CategoryType labelType;
    /**
     * Selected row for the single-choice kinds, as an index into the adapter data; -1 means none.
     */
    private int selectedIndex = -1;
    /**
     * Selected rows for CHARACTER, as data indexes in the order chosen; at most two are kept.
     */
    private List<Integer> selectedIndices = new ArrayList<>();
    /**
     * Slot 0 holds the load request and slot 1 the save request.
     */
    private Subscription[] subscriptions = new Subscription[2];

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_label);

        ButterKnife.bind(this);

        setToolbarMoreVisible(true);
        // The toolbar title is hidden; the list header carries the title and description instead.
        findViewById(R.id.toolbar_tv_title).setVisibility(View.GONE);
        setToolbarMoreText("保存");
        applyToolbarBackground();
        // The extra must be a CategoryType name, because valueOf throws on null or an unknown
        // name.
        labelType = StoragePaths.CategoryType.valueOf(getIntent().getStringExtra("page_id"));

        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_character, null) {
            @Override
            protected void convert(BaseViewHolder helper, String item, int position) {
                // position 包含头部，减 1 才是数据下标
                if (labelType == StoragePaths.CategoryType.CHARACTER) {
                    helper.setChecked(R.id.cb, selectedIndices.contains(position - 1)).setText(R.id.tv_desc, item);
                } else {
                    // For single-choice kinds, only the selected row shows its checkbox, and it is
                    // then checked. With nothing selected, every checkbox is hidden.
                    helper.setVisible(R.id.cb, (selectedIndex == -1 || position - 1 != selectedIndex) ? false : true).setChecked(R.id.cb, (selectedIndex != -1) ? ((position - 1) == selectedIndex) : false).setText(R.id.tv_desc, item);
                }
            }
        };
        View header = LayoutInflater.from(this).inflate(R.layout.header_label, mRv, false);
        tvDesc = ((TextView) header.findViewById(R.id.desc));
        tvTitle = ((TextView) header.findViewById(R.id.title));
        if (labelType == StoragePaths.CategoryType.CHARACTER) {
            tvTitle.setText("添加气质标签");
            tvDesc.setText("贴上标签，做个性的你自己（最多选择2项）");
        } else {
            tvTitle.setText("添加职业标签");
            tvDesc.setText("请选择你的职业");
        }
        adapter.addHeaderView(header);
        mRv.setAdapter(adapter);
        mRv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Tapping a selected CHARACTER row deselects it. Tapping another row when two are
                // already chosen drops the oldest first, so [3, 5] plus a tap on 7 becomes [5, 7].
                if (labelType == StoragePaths.CategoryType.CHARACTER) {
                    if (selectedIndices.contains(position)) {
                        // Integer.valueOf makes this remove by value; remove(int) would remove by
                        // list position.
                        selectedIndices.remove(Integer.valueOf(position));
                    } else {
                        if (selectedIndices.size() > 1) {
                            selectedIndices.remove(0);
                        }
                        selectedIndices.add(position);
                    }
                } else {
                    // A single-choice selection can only move to another row, never be cleared.
                    selectedIndex = position;
                }
                adapter.notifyDataSetChanged();
            }
        });

        showProgress(true, "正在加载...");
        subscriptions[0] = ServiceLocator.getApiService().getUserLabels(UserSession.getUser().user_id)
                .compose(RxUtils.<Messages.LABEL_OBJ>mainThread())
                .subscribe(new HttpCallback<Messages.LABEL_OBJ>() {
                    @Override
                    public void onResult(Messages.LABEL_OBJ response, int error) {
                        showProgress(false, "");
                        // When either check fails, no list is shown, the selection stays empty,
                        // and saving then reports that nothing is chosen.
                        if (response != null) {
                            if (response.data == null || response.data.result == null) {
                                showToast(response.message);
                                return;
                            }
                            Label selections = UserSession.getUser().labels;
                            if (labelType == StoragePaths.CategoryType.CHARACTER) {
                                if (selections != null && selections.character != null && selections.character.size() > 0) {
                                    // Each current label is matched by its text against the
                                    // fetched list, and labels no longer offered are skipped.
                                    for (String s : selections.character) {
                                        int index = response.data.result.character.indexOf(s);
                                        if (index != -1) {
                                            selectedIndices.add(index);
                                        }
                                    }
                                }
                                // The indexes are filled before setNewData, so the first bind
                                // already shows them checked.
                                adapter.setNewData(response.data.result.character);
                            } else {
                                if (selections != null && selections.industry != null && selections.industry.size() > 0) {
                                    // Only the first stored industry is preselected.
                                    int index = response.data.result.industry.indexOf(selections.industry.get(0));
                                    if (index != -1) {
                                        selectedIndex = index;
                                    }
                                }
                                adapter.setNewData(response.data.result.industry);
                            }

                        } else {
                            showToast(getString(R.string.server_error_msg));
                        }
                    }
                });
    }

    @OnClick({R.id.toolbar_tv_more})
    public void onViewClicked() {

        // Filled in the order of the selection indexes, which for CHARACTER is the order rows were
        // preselected or tapped.
        final ArrayList<String> selectedLabels = new ArrayList<>();
        if (labelType == StoragePaths.CategoryType.CHARACTER) {
            if (selectedIndices.size() == 0) {
                showToast("至少选择一项");
                return;
            }
            for (Integer next : selectedIndices) {
                selectedLabels.add(adapter.getData().get(next));
            }
        } else {
            if (selectedIndex == -1) {
                showToast("至少选择一项");
                return;
            }
            selectedLabels.add(adapter.getData().get(selectedIndex));
        }
        // The request body carries the user id, the category as its enum name, and the label
        // texts.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("user_id", UserSession.getUser().user_id);
        hashMap.put("type", labelType.name());
        hashMap.put("labels", selectedLabels);

        showProgress(true, "正在保存...");
        subscriptions[1] = ServiceLocator.getOtherService().saveUserLabel(hashMap)
                .compose(RxUtils.<Messages.BOOL_OBJ>ioThread())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ response, int error) {
                        showProgress(false, "");
                        if (response != null) {
                            // Only an explicit true result counts as saved. A null or false result
                            // shows the server's message and keeps the screen open.
                            if (response.data == null || response.data.result == null || !response.data.result) {
                                showToast(response.message);
                                return;
                            }
                            showToast("保存成功");
                            Intent data = new Intent();
                            // The caller reads this list from the "selection" extra, as
                            // UserInfoActivity does for request codes 1003 and 1004.
                            data.putStringArrayListExtra("selection", selectedLabels);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            showToast(getString(R.string.server_error_msg));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribe(subscriptions);
    }
}
