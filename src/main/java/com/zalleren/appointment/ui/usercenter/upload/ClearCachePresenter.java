/*
 * Reports and clears cache storage for a ClearCacheContract view. loadCacheSize streams the app
 * cache directory's entries and three root directories through flatten, filter, map and reduce
 * steps. It hands the total to LongActionBinder and errors to StackTracePrinter. clearCache first
 * clears Fresco's disk caches, then streams the cache entries and two roots through a per-file
 * action and tells the view the outcome. Each method keeps its running chain in its own slot of
 * subscriptions and cancels the old one first. refresh cancels every slot and drops the view.
 */
package com.zalleren.appointment.ui.usercenter.upload;

import android.content.Context;
import android.widget.Toast;

import com.caishi.astraealib.common.FileHelper;
import com.zalleren.appointment.config.StoragePaths;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.ui.usercenter.contract.ClearCacheContract;

import java.io.File;
import java.text.DecimalFormat;

public class ClearCachePresenter implements ClearCacheContract.Presenter {
    /**
     * Slots for running chains: slot 0 holds the size query and slot 2 the clearing chain.
     */
    private final rx.Subscription[] subscriptions;
    ClearCacheContract.View2 view;
    private final Context context;
    private boolean firstRun = true;

    public ClearCachePresenter(Context context, ClearCacheContract.View2 view) {
        this.view = view;
        this.context = context;
        // subscriptions is created only on the next line, so the view must not start loadCacheSize
        // or clearCache from inside onResult.
        this.view.onResult(this);
        this.subscriptions = new rx.Subscription[5];
    }

    @Override
    public void refresh() {
        // Cancels every slot. The view is null afterwards, so no further calls or callbacks may
        // reach it.
        RxUtils.unsubscribe(this.subscriptions);
        this.view = null;
    }

    @Override
    public void loadCacheSize() {
        // Cancels a size query still in progress so that only one total reaches the view.
        RxUtils.unsubscribe(this.subscriptions[0]);
        // The roots are the app storage path, the internal cache directory and the library's cache
        // path. The cache directory's own listing is emitted first as a separate array.
        File[] roots = new File[]{new File(StoragePaths.appPath), context.getCacheDir(),
                new File(FileHelper.getCachePath(context.getApplicationContext()))};

        // just emits the two arrays, and CacheFilesFunc flattens each into single files before the
        // filter, map and reduce steps combine them into one Long.
        subscriptions[0] = rx.Observable.just(context.getCacheDir().listFiles(), roots)
                .flatMap(CacheFilesFunc.getInstance())
                .filter(ExistingFileFilter.getInstance())
                .map(OwnerFileFunc.bind(this))
                .reduce(LongPairFunc.getInstance())
                .compose(RxUtils.ioToMain())
                .subscribe(LongActionBinder.bind(this), StackTracePrinter.getInstance());
    }

    /**
     * Adds two sizes, for example 2048 + 1024 = 3072. Unboxing throws on a null argument.
     */
    static Long sum(Long first, Long second) {
        return first + second;
    }

    static void onCacheSizeCalculated(ClearCachePresenter presenter, Long size) {
        // Formats the total for the view, so 1536 becomes 1.5 KB.
        presenter.view.showCacheSize(presenter.formatSize(size.longValue()));
    }

    @Override
    public void clearCache() {
        this.view.showProgress(true, "正在清理缓存，请稍候...");
        // Fresco's disk caches are cleared directly, before and outside the Rx chain.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearDiskCaches();
        RxUtils.unsubscribe(this.subscriptions[2]);
        // Unlike loadCacheSize, this root array leaves out the internal cache directory itself and
        // has only its entries via listFiles.
        this.subscriptions[2] = rx.Observable.just(context.getCacheDir().listFiles(),
                new File[]{new File(StoragePaths.appPath), new File(FileHelper.getCachePath(context.getApplicationContext()))})
                .flatMap(FileArrayFunc.getInstance())
                .doOnNext(FileActionBinder.bind(this))
                .compose(RxUtils.ioToMain())
                .subscribe(new rx.Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                        // Completion is the only success signal. The view is told 0 KB instead of
                        // the size being measured again.
                        ClearCachePresenter.this.view.showProgress(false, "");
                        ClearCachePresenter.this.view.showToastWithDuration("清理完毕", Toast.LENGTH_SHORT);
                        ClearCachePresenter.this.view.showCacheSize("0 KB");
                    }

                    @Override
                    public void onNext(File file) {
                        // ignored
                    }

                    @Override
                    public void onError(Throwable error) {
                        ClearCachePresenter.this.view.showProgress(false, "");
                        ClearCachePresenter.this.view.showToastWithDuration("清理时发生异常，请重试", Toast.LENGTH_LONG);
                        // After a failure the size is measured again, so the view shows what is
                        // left.
                        ClearCachePresenter.this.loadCacheSize();
                    }
                });
    }

    /**
     * Adds up file lengths under dir recursively. A plain file or an unreadable directory makes
     * listFiles return null and adds 0, and directory entries add no length of their own.
     */
    private long sizeOf(File dir) {
        long size = 0;

        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += sizeOf(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        }
        return size;
    }

    private String formatSize(long size) {

        // 2^10 = 1024
        final int exp = 10;

        String[] units = new String[]{"# B", "#.## KB", "#.## MB",
                "#.## GB", "#.## TB"};
        double base = size;
        // Divides by 1024 until the value is below 1024 and picks the unit of that step. For
        // example, 1572864 becomes 1536 and then 1.5, which is formatted with #.## MB.
        int u = units.length - 1;
        for (int i = 0; i < units.length; i++) {

            // 1 << 10 is 1024.
            if (base < (1 << exp)) {
                u = i;
                break;
            }
            base /= (1 << exp);
        }
        // DecimalFormat drops trailing zeros, so 1.50 prints as 1.5. The B pattern has no
        // decimals, so a size of 700 prints as 700 B.
        return new DecimalFormat(units[u]).format(base);
    }

    /**
     * Recursively deletes {@code file} and everything in it.
     */
    final void deleteRecursively(File file) {

        // Children are deleted before their parent because File.delete fails on a non-empty
        // directory. The results of delete are not checked.
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                }
                files[i].delete();
            }
        }

        file.delete();
    }

    /**
     * A static bridge to the private sizeOf that takes the presenter as an argument.
     */
    static long calculateSize(ClearCachePresenter presenter, File file) {
        return presenter.sizeOf(file);
    }
}
