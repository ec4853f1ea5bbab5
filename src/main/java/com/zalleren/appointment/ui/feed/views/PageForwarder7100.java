/*
 * Passes the adapter position from a CommentAdapter delete event to
 * MomentDetailActivity.access$7100 together with the activity held since create; the position goes
 * through unchanged, with no bounds check here.
 */
package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.ui.feed.adapter.CommentAdapter;

final class PageForwarder7100 implements CommentAdapter.OnCommentDeleteListener {
  private final MomentDetailActivity controller;

  private PageForwarder7100(MomentDetailActivity controller) {
    this.controller = controller;
  }

  public static CommentAdapter.OnCommentDeleteListener create(MomentDetailActivity controller) {
    return new PageForwarder7100(controller);
  }

  @Override
  public void onDelete(int position) {
    MomentDetailActivity.access$7100(controller,position);
  }
}
