/*
 * Lets the signed-in user report another user. onCreate reads the target id and source from the
 * intent, fetches the report reasons for the current user, and only on success builds the photo
 * grid and the reason list with its free-text "other" footer. Submitting checks that a reason is
 * given, compresses and uploads any chosen photos through OssUploader, and sends the report once
 * every upload of the current round has succeeded. The pendingRequests slots, uploadRound and
 * uploadedImages are shared by these callbacks, and cancelling the progress dialog stops all
 * requests and resets the upload state.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.listener.OnItemChildClickListener;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.caishi.astraealib.common.ImageCompressor;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.controller.OssUploader;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.model.entity.ReportInfo;
import com.zalleren.appointment.model.entity.ReportReason;
import com.zalleren.appointment.ui.base.BaseTitleActivity;
import com.zalleren.appointment.ui.publish.adapter.PublishPhotoAdapter;
import com.zalleren.appointment.ui.publish.view.GalleryActivity;
import com.zalleren.appointment.ui.publish.view.PhotoPreviewActivity;
import com.zalleren.appointment.ui.usercenter.adapter.ReportReasonAdapter;
import com.zalleren.appointment.ui.widgets.DialogHelper;
import com.zalleren.appointment.ui.widgets.GridSpacingItemDecoration;
import com.zalleren.appointment.bootstrap.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;

/**
 * 举报
 */
public class ReportActivity extends BaseTitleActivity {

    @BindView(R.id.rv_reason)
    RecyclerView mRvReason;
    @BindView(R.id.rv_pic)
    RecyclerView mRvPic;

    /**
     * Check box in the reason-list footer; when checked, the remark area is visible and its
     * trimmed text is sent as the remark. It is set only in setupReasonList, so it is null until
     * the reasons have loaded.
     */
    CheckBox otherCheckBox;
    private EditText remarkEdit;
    private TextView limitText;
    View editArea;

    private PublishPhotoAdapter photoAdapter;
    private ReportReasonAdapter reasonAdapter;
    /**
     * Photos chosen in the gallery; replaced by the list returned in onActivityResult and read
     * when uploading.
     */
    ArrayList<PhotoEntry> photoEntries = new ArrayList<>();
    List<String> pendingPaths; //待上传到图片路径
    //已经上传成功的图片
    final List<ImageInfo> uploadedImages = new ArrayList<>();
    /**
     * Passed to OssUploader as each compressed file's index and incremented per file, so the first
     * photo gets 0, the second 1, and so on.
     */
    int uploadIndex; //等待上传的索引
    /**
     * Incremented at the start of each upload and on any upload failure; callbacks compare their
     * captured round against it so results from an abandoned round are dropped.
     */
    int uploadRound; //当前上传批次

    private String targetUserId; //我要举报的id
    private String source; //来源

    private final Subscription[] pendingRequests = new Subscription[3]; //0上传文件 1拉取数据 2提交举报
    OssUploader uploader; //oss上传工具

    @BindDimen(R.dimen.x490)
    int mCoverSize;
    @BindDimen(R.dimen.x8)
    int mGridSpacing;
    /**
     * Cell size handed to PublishPhotoAdapter for each photo thumbnail.
     */
    @BindDimen(R.dimen.x249)
    int mItemSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetUserId = getIntent().getStringExtra("user_id");
        source = getIntent().getStringExtra("source");
        // Both extras are required; without either the screen closes before any layout is set or
        // any request is made.
        if (TextUtils.isEmpty(targetUserId)
                || TextUtils.isEmpty(source)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_report);
        setToolbarMoreVisible(false);
        applyToolbarBackground();
        setToolbarTitle("举报");
        ButterKnife.bind(this);
        uploader = new OssUploader(this);

        // Not cancelable, so the reason fetch cannot be abandoned through the dialog.
        showProgress(true, "请稍等...", false);
        // Reasons are fetched for the signed-in user, and the response decides whether the form is
        // shown at all.
        pendingRequests[1] = ServiceLocator.getOtherService().getTipoffPre(UserSession.getUser().user_id)
                .compose(RxUtils.schedulers())
                .subscribe(new HttpCallback<Messages.REPORT_OBJ>() {
                    @Override
                    public void onResponse(Messages.REPORT_OBJ response, int completed) {
                        showProgress(false, "");
                        if (response != null) {
                            // A response without a reason list means the report cannot go ahead:
                            // code 80001 shows the already-reported dialog, and any other code
                            // shows the server message and closes.
                            if (response.data == null || response.data.result == null || response.data.result.cause_list == null) {
                                if (response.code == 80001) {  //已经举报过了
                                    showAlreadyReportedDialog(response.message);
                                } else {
                                    showToastWithDuration(response.message, Toast.LENGTH_SHORT);
                                    finish();
                                }
                                return;
                            }
                            // Order matters: setupPhotoList creates reasonAdapter, which must
                            // exist before its data is set and before setupReasonList adds the
                            // footer to it.
                            setupPhotoList();
                            reasonAdapter.setNewData(response.data.result.cause_list);
                            setupReasonList();
                        } else {
                            showToastWithDuration(getString(R.string.network_error_msg), Toast.LENGTH_SHORT);
                            finish();
                        }
                    }
                });
    }

    //已经举报过了
    private void showAlreadyReportedDialog(String message) {
        // Pressing the dialog's only button closes the screen.
        new AlertDialog.Builder(this)
                .setTitle("已举报过了")
                .setMessage(message)
                .setPositiveButton("我知道了", (dialog, which) -> finish())
                .show();
    }


    /**
     * 添加图片的列表和举报原因的列表
     */
    private void setupPhotoList() {
        // The add-photo button is the adapter footer, so it sits after the last thumbnail in the
        // grid.
        ImageView footerView = new ImageView(this);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        footerView.setImageResource(R.drawable.publish_add_pic);
        footerView.setOnClickListener(view -> {
            Intent galleryIntent = new Intent(this, GalleryActivity.class);
            galleryIntent.putParcelableArrayListExtra("image_list", photoEntries);
            // The gallery gets the current selection and a limit of 8; its result arrives in
            // onActivityResult under request code 101.
            galleryIntent.putExtra("max_photos", 8);
            startActivityForResult(galleryIntent, 101);
        });
        photoAdapter = new PublishPhotoAdapter(photoEntries, mItemSize);
        photoAdapter.addFooterView(footerView);
        // Every item, the footer included, spans one cell of the 4-column grid, so the add button
        // takes one thumbnail slot.
        photoAdapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
        photoAdapter.setSpanSizeLookupEffectFooterHeader(true);
        mRvPic.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.publish_sdv_photo:
                        Intent previewIntent = new Intent(ReportActivity.this, PhotoPreviewActivity.class);
                        previewIntent.putExtra("page_id", 3);
                        // The preview reads the photo list from the shared SelectedPhotos holder
                        // rather than from the intent.
                        GalleryActivity.SelectedPhotos.getInstance().setPhotos(photoEntries);
                        previewIntent.putExtra("index", position);
                        startActivity(previewIntent);
                        break;
                    case R.id.publish_iv_del:
                        photoAdapter.remove(position);
                        break;
                }
            }
        });
        mRvPic.setLayoutManager(new GridLayoutManager(this, 4));
        mRvPic.addItemDecoration(new GridSpacingItemDecoration(mGridSpacing, mGridSpacing, true, true, true));
        mRvPic.setAdapter(photoAdapter);

        reasonAdapter = new ReportReasonAdapter(null);
        mRvReason.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvReason.setAdapter(reasonAdapter);
        mRvReason.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.cb:
                        ((CheckBox) view).toggle();
                        break;
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Relies on the item layout placing the CheckBox as the first child of the item's
                // first child; changing that layout breaks this cast.
                CheckBox check = (CheckBox) ((ViewGroup) ((ViewGroup) view)
                        .getChildAt(0)).getChildAt(0);
                check.toggle(); //把该item中的CheckBox置为选中/未选中状态
            }
        });
    }

    private void setupReasonList() {
        // The footer holds the "other" option with its remark box and character counter.
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_report, mRvReason, false);
        otherCheckBox = (CheckBox) footerView.findViewById(R.id.cb);
        remarkEdit = (EditText) footerView.findViewById(R.id.et);
        limitText = (TextView) footerView.findViewById(R.id.tv_limit);
        editArea = footerView.findViewById(R.id.edit_area);
        // Tapping anywhere on the "other" row flips the check box, which in turn shows or hides
        // the remark area.
        footerView.findViewById(R.id.other).setOnClickListener(view -> otherCheckBox.setChecked(!otherCheckBox.isChecked()));
        otherCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> editArea.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 300; for example, 12 characters gives 12/300.
                limitText.setText(String.format(Locale.getDefault(), "%d/300", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        reasonAdapter.addFooterView(footerView);
    }

    /**
     * 先上传图片, 图片上传成功然后提交举报
     */
    private void uploadPhotosThenSubmit() {
        showProgress(true, "正在上传...");
        // The round is captured so that later callbacks can tell whether they still belong to the
        // current attempt.
        final int round = ++uploadRound;
        uploadIndex = 0;
        uploadedImages.clear();
        // This chain has no scheduler, so it completes synchronously and pendingPaths is set
        // before the compressor below reads it.
        Observable.from(photoEntries)
                .map(entry -> entry.path)
                .toList()
                .subscribe(paths -> pendingPaths = paths, Throwable::printStackTrace);

        // Any earlier compression stream is stopped before a new one starts.
        RxUtils.unsubscribe(pendingRequests[0]);
        pendingRequests[0] = ImageCompressor.get(ReportActivity.this)
                .load(pendingPaths)
                .setLevel(3)
                .asObservable()
                .compose(RxUtils.applySchedulers())
                .subscribe(file -> {
                    String absolutePath = file.getAbsolutePath();
                    // Keeps the file extension with its dot for the uploaded object; for example,
                    // /x/a.jpg gives .jpg.
                    String suffix = absolutePath.substring(absolutePath.lastIndexOf("."));
                    uploader.upload(suffix, uploadIndex++, new OssUploader.UploadSource(absolutePath),
                            new OssUploader.UploadListener() {
                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException,
                                                      ServiceException serviceException) {
                                    showProgress(false, "");
                                    showToastWithDuration("上传图片失败", Toast.LENGTH_LONG);
                                    // A failure stops the remaining compressions and bumps the
                                    // round, so uploads from this attempt that are still in flight
                                    // are ignored when they succeed; the user must submit again.
                                    RxUtils.unsubscribe(pendingRequests[0]);
                                    uploadIndex = 0;
                                    uploadedImages.clear();
                                    uploadRound++;
                                    //删除压缩生成的缓存文件
                                    if (file.getAbsolutePath().contains("com.yueke.astraea/cache/luban_disk_cache/")) {
                                        file.delete();
                                    }
                                }

                                @Override
                                public void onSuccess(String url, PutObjectRequest request, PutObjectResult result) {
                                    // The compressed file's width and height are recorded together
                                    // with its URL.
                                    int[] size = ImageCompressor.getImageSize(file.getAbsolutePath());
                                    // Example: three photos in round 2; each success adds one
                                    // ImageInfo, and the third makes the count equal
                                    // pendingPaths.size(), which triggers submitReport. If one had
                                    // failed, the round would be 3 and the later round-2 successes
                                    // would be skipped.
                                    if (round == uploadRound) uploadedImages.add(new ImageInfo(size[0], size[1], url));
                                    if (round == uploadRound && uploadedImages.size() == pendingPaths.size()) {
                                        showProgress(false, "");
                                        submitReport();
                                    }
                                    //删除压缩生成的缓存文件
                                    if (file.getAbsolutePath().contains("com.yueke.astraea/cache/luban_disk_cache/")) {
                                        file.delete();
                                    }
                                }
                            });
                }, throwable -> {
                    showProgress(false, "");
                    showToastWithDuration("上传图片失败", Toast.LENGTH_LONG);
                    uploadIndex = 0;
                    uploadedImages.clear();
                });
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        // reasonAdapter is null until the reason fetch succeeds, so taps before that do nothing.
        if (reasonAdapter == null) return;
        boolean someReasonChecked = false;
        for (ReportReason reason : reasonAdapter.getData()) {
            if (reason.isChecked) {
                someReasonChecked = true;
                break;
            }
        }

        // The input is valid when the "other" box is checked with a non-blank remark, or when any
        // listed reason is checked; && binds tighter than ||.
        if (!(otherCheckBox.isChecked() && remarkEdit.getText().toString().trim().length() != 0 ||
                someReasonChecked)) {
            showToastWithDuration("请至少选择1条原因", Toast.LENGTH_SHORT);
            return;
        }
        // With photos, the upload path runs, and it calls submitReport itself once all uploads
        // finish.
        if (photoEntries.size() > 0) {
            uploadPhotosThenSubmit();
        } else {
            submitReport();
        }
    }

    private void submitReport() {
        showProgress(true, "请稍后...");
        // A previous submit still in flight is cancelled first.
        RxUtils.unsubscribe(pendingRequests[2]);
        pendingRequests[2] = ServiceLocator.getOtherService().submitTipoff(buildReportInfo())
                .compose(RxUtils.schedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResponse(Messages.BOOL_OBJ response, int completed) {
                        showProgress(false, "");
                        if (response != null) {
                            // Only an explicit true result counts as success and closes the
                            // screen; otherwise the screen stays open so the user can retry.
                            if (response.data != null && response.data.result != null && response.data.result) {
                                showToastWithDuration("举报成功", Toast.LENGTH_SHORT);
                                finish();
                            } else {
                                if (response.code == 80001) {  //已经举报过了
                                    showAlreadyReportedDialog(response.message);
                                } else
                                    showToastWithDuration(response.message, Toast.LENGTH_SHORT);
                            }
                        } else {
                            showToastWithDuration(getString(R.string.network_error_msg), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private ReportInfo buildReportInfo() {
        ReportInfo reportInfo = new ReportInfo();
        // The reporter is the signed-in user; cause_user_id is the user being reported.
        reportInfo.user_id = UserSession.getUser().user_id;
        reportInfo.cause_user_id = targetUserId;
        reportInfo.source = source;
        reportInfo.cause = new ArrayList<>();
        // Only checked reasons contribute their keys; the "other" option adds no key, only the
        // remark.
        for (ReportReason reason : reasonAdapter.getData()) {
            if (reason.isChecked) {
                reportInfo.cause.add(reason.key);
            }
        }
        if (otherCheckBox.isChecked()) {
            reportInfo.remark = remarkEdit.getText().toString().trim();
        }
        // Holds the images collected by the latest upload round.
        reportInfo.images = uploadedImages;
        return reportInfo;
    }

    @Override
    public void showProgress(boolean show, String content) {
        // Defaults to a cancelable dialog, so cancelling it runs resetUploadState.
        showProgress(show, content, true);
    }

    public void showProgress(boolean show, String content, boolean cancelable) {
        if (show) {
            // Each show creates a new dialog and stores it; hiding dismisses it and clears the
            // reference.
            progressDialog = DialogHelper.showLoadingDialog(this, content);
            progressDialog.setOwnerActivity(this);
            progressDialog.setCancelable(cancelable);
            // Cancelling the dialog aborts all pending work through resetUploadState.
            progressDialog.setOnCancelListener(this::resetUploadState);
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void resetUploadState(DialogInterface dialog) {
        // Stops the upload, fetch and submit streams, then clears the collected images and
        // releases the uploader, so a cancelled submit leaves no partial results.
        for (Subscription subscription : pendingRequests) {
            RxUtils.unsubscribe(subscription);
        }
        RxUtils.unsubscribe(pendingRequests[0]);
        uploadIndex = 0;
        uploadedImages.clear();
        uploader.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // uploader is null when onCreate returned early because of missing extras, hence the
        // check.
        if (uploader != null) uploader.release();
        RxUtils.unsubscribe(pendingRequests);
    }

    public void setPhotos(ArrayList<PhotoEntry> photos) {
        photoAdapter.setNewData(photos);
        photoAdapter.setEnableLoadMore(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the gallery request replaces the selection; cancelling the
        // gallery keeps the current photos.
        if (resultCode == RESULT_OK && requestCode == 101) {
            photoEntries = data.getParcelableArrayListExtra("image_list");
            setPhotos(photoEntries);
        }
    }
}
