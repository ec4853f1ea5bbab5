/*
 * Lets the user give a title and a category to one picked picture or video, then publishes it in a
 * chain of steps. onClick checks the input, requestUploadToken fetches an upload token, uploadFile
 * sends the local file to object storage under a generated key, and publishWallpaper posts the
 * filled WpPubBean. The bean passed to newInstance is shared state: each step fills part of it
 * (title, category, url) and the last step sends it. A progress indicator goes up on publish and
 * is hidden on every path that ends the chain. The two subscription slots and viewDestroyed tie
 * the requests to the lifetime of the view.
 */
package com.belnonor.ciyuanbi.ui.publish.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.caishi.astraealib.adapter.listener.OnItemClickListener;
import com.caishi.astraealib.net.HttpCallback;
import com.caishi.astraealib.util.HashUtils;
import com.caishi.astraealib.util.ImageLoader;
import com.caishi.astraealib.util.TimeFormat;
import com.facebook.drawee.view.SimpleDraweeView;
import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.config.AppState;
import com.belnonor.ciyuanbi.model.bean.ChannelInfo;
import com.belnonor.ciyuanbi.model.bean.WpPubBean;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.widgets.GridSpacingItemDecoration;
import com.zalleren.appointment.controller.RxUtils;
import com.belnonor.ciyuanbi.util.UploadHelper;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import rx.Subscription;

public class PublishWallpaperFragment extends AppFragment {

  /**
   * Stores the bean in the arguments under "data", the same key onCreate reads, so the bean is
   * still there when the system re-creates the fragment.
   */
  public static PublishWallpaperFragment newInstance(WpPubBean pubBean) {
    Bundle args = new Bundle();
    args.putParcelable("data",pubBean);
    PublishWallpaperFragment fragment = new PublishWallpaperFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @BindView(R.id.type)
  ImageView mType;
  @BindView(R.id.cover)
  SimpleDraweeView mCover;
  @BindView(R.id.title)
  EditText mTitle;
  @BindView(R.id.tv_limit)
  TextView mLimit;

  @BindView(R.id.cg)
  TextView mCg;

  /**
   * Pixel spacings for the category dialog's grid, filled in by the generated binding.
   */
  @BindDimen(R.dimen.x14) int mDialogRvHspace;
  @BindDimen(R.dimen.y44) int mDialogRvVspace;
  /**
   * The item being published. Its path and type come from the caller; title, category and url are
   * set here before publishWallpaper sends it.
   */
  WpPubBean pubBean;
  /**
   * Read by the upload's cancellation check. It is true from onDestroyView until the next
   * onViewCreated.
   */
  boolean viewDestroyed;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pubBean = getArguments().getParcelable("data");
  }

  @Override protected int getLayoutId() {
    return R.layout.fr_pub_wp;
  }

  @Override public void initViews() {

  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
    // Loads the chosen file as the preview, decoded at full screen size.
    ImageLoader.load(mCover,pubBean.path,dm.widthPixels,dm.heightPixels);
    mTitle.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a live counter: seven typed characters show "7/20". Nothing here stops typing past
        // 20.
        mLimit.setText(s.length() + "/20");
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
    // Reset so that a view re-created after onDestroyView can upload again.
    viewDestroyed = false;
    // Type 0 marks a video, as set by SelectWallpaperFragment; any other value shows the picture
    // icon.
    mType.setImageResource(pubBean.type == 0 ? R.drawable.im_video : R.drawable.im_picture);
  }

  @OnClick({R.id.cg,R.id.pub,R.id.back})
  public void onClick(View v){
    switch (v.getId()){
      case R.id.cg:
        showCategoryDialog();
        break;
      case R.id.pub:
        // The title is trimmed, so a title of only spaces counts as empty.
        String title = mTitle.getText().toString().trim();
        if(TextUtils.isEmpty(title)){
          showToast("请输入标题");
          break;
        }
      // The category is only set by picking an item in the category dialog.
      if(TextUtils.isEmpty(pubBean.category)){
        showToast("请选择分类");
        break;
      }
      pubBean.title = title;
      // The progress indicator stays up until the token, upload or publish step ends the chain.
      showProgress(true,"正在上传...");
      requestUploadToken();
        break;
      case R.id.back:
        if(getActivity() != null)getActivity().onBackPressed();
        break;
    }
  }

  private void requestUploadToken(){
    // Slot 0 holds the token request. Cancelling an earlier request first means a repeated tap
    // leaves only the newest one running.
    RxUtils.unsubscribe(subscriptions[0]);
    subscriptions[0] = ServiceLocator.getOtherService()
        .getQiniuToken()
        .compose(RxUtils.applySchedulers())
        .subscribe(new HttpCallback<Messages.STR_OBJ>() {
          @Override public void onResult(Messages.STR_OBJ obj, int sid) {
            // When checkResponse accepts the response, the token in data.result continues the
            // chain. Otherwise the progress is hidden and the chain stops.
            if(!checkResponse(obj))uploadFile(obj.data.result);
            else showProgress(false,"");
          }
        });
  }

  private void uploadFile(String token){
    UploadManager uploadManager = UploadHelper.getUploadManager();
    UpCompletionHandler upCompletionHandler = (String uploadedKey, ResponseInfo info, JSONObject response) -> {
      if (info.isOK()) {
        // The key returned by the upload becomes the url that uploadWallpaper sends.
        pubBean.url = uploadedKey;
        publishWallpaper();
      } else {
        showProgress(false, "");
        showToast("上传失败");
      }
    };
    // Takes the extension, dot included, from the last dot in the path: "/sdcard/a.b/clip.mp4"
    // gives ".mp4".
    String suffix = pubBean.path.substring(pubBean.path.lastIndexOf("."));
    // The key joins a folder chosen by type, a year-month/day folder from the current time, and a
    // hash of the user id plus the current millis, so the name varies by user and by moment.
    String key = (pubBean.type == 0 ? "videoing/" : "imageing/") +
        TimeFormat.format(System.currentTimeMillis(), "yyyyMM/dd/") +
        HashUtils.hash(UserSession.getUser().user_id + System.currentTimeMillis()) + suffix;
    // the upload is cancelled once the view has been destroyed
    uploadManager.put(pubBean.path, key, token, upCompletionHandler, new UploadOptions(null, null, false, null, () -> viewDestroyed));
  }

  final void publishWallpaper(){
    // Slot 1 holds the publish request and is cancelled and replaced the same way as slot 0.
    RxUtils.unsubscribe(subscriptions[1]);
    subscriptions[1] = ServiceLocator.getOtherService()
        .uploadWallpaper(pubBean)
        .compose(RxUtils.applySchedulers())
        .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
          @Override public void onResult(Messages.BOOL_OBJ obj, int sid) {
            // The progress is hidden on any result. Only an accepted response closes the host
            // activity; a rejected one leaves the form open for another try.
            showProgress(false,"");
            if(!checkResponse(obj)){
              showToast("发布成功");
              if(getActivity() != null)getActivity().finish();
            }
          }
        });
  }

  /**
   * Kept in a field so the next tap on "cg", the close button and the item handler can all reach
   * the dialog that is showing.
   */
  BottomSheetDialog categoryDialog;

  /**
   * Tapping "cg" toggles the dialog. While it is showing, a tap dismisses it; otherwise a new
   * dialog is built each time from AppState.channelList in 4 columns.
   */
  private void showCategoryDialog(){
    if(categoryDialog!= null && categoryDialog.isShowing()){
      categoryDialog.dismiss();
    }else{
      categoryDialog = new BottomSheetDialog(getContext());
      View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_category_list,null);
      v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      v.findViewById(R.id.close).setOnClickListener(closeView -> categoryDialog.dismiss());
      RecyclerView rv = v.findViewById(R.id.rv);
      rv.setLayoutManager(new GridLayoutManager(getContext(),4));
      // The grid uses AppState.channelList directly, so it lists whatever channels are loaded when
      // the dialog opens.
      rv.setAdapter(new BaseQuickAdapter<ChannelInfo, BaseViewHolder>(R.layout.item_dialog_cg,AppState.channelList) {
        @Override protected void convert(BaseViewHolder holder, ChannelInfo item, int position) {
          bindChannel(holder,item,position);
        }
        protected void bindChannel(BaseViewHolder holder,ChannelInfo info,int position){
          holder.setText(R.id.name,info.name);
        }
      });
      rv.addItemDecoration(new GridSpacingItemDecoration(mDialogRvHspace,mDialogRvVspace,false,false,true));
      rv.addOnItemTouchListener(new OnItemClickListener() {
        @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
          ChannelInfo info = (ChannelInfo) adapter.getItem(position);
          // Stores the channel key for the request and shows its name on the label; the key is
          // what the category check in onClick tests.
          pubBean.category = info.key;
          mCg.setText(info.name);
          categoryDialog.dismiss();
        }
      });
      categoryDialog.setContentView(v);
      categoryDialog.show();
    }
  }

  /**
   * Index 0 holds the token request and index 1 the publish request; both are released in
   * onDestroyView.
   */
  private Subscription[] subscriptions = new Subscription[2];

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Makes a running upload stop through its cancellation check, and the next line drops both
    // pending requests so their callbacks stop acting on this fragment.
    viewDestroyed = true;
    RxUtils.unsubscribeAll(subscriptions);
  }
}
