/*
 * Keeps a TextureView's SurfaceTexture across a detach from the window. detachSurface reads the
 * TextureView's private SurfaceTexture field by reflection, stores it and clears the field. The
 * next onAttachedToWindow puts it back before the superclass runs, then reports the view as
 * visible. detachSurface must be called before the view is detached; otherwise nothing is saved.
 */
package com.zalleren.appointment.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import java.lang.reflect.Field;

/** Avoid losing SurfaceTexture on detaching from window. */
public class DetachSafeTextureView extends TextureView {
  Field holderField, sourceField, sourceValueField, surfaceTextureField = findSurfaceTextureField();
  Object savedSurfaceTexture;

  /**
   * Takes the first declared TextureView field typed SurfaceTexture; returns null if none is found
   * or reflection fails.
   */
  private static Field findSurfaceTextureField() {
    try {
      for (Field f : TextureView.class.getDeclaredFields()) {
        if (f.getType() == SurfaceTexture.class) {
          f.setAccessible(true);
          return f;
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  @Override protected void onAttachedToWindow() {
    try {
      if (savedSurfaceTexture != null) {
        if (holderField != null && sourceField != null && sourceValueField != null) {
          holderField.set(savedSurfaceTexture, sourceValueField.get(sourceField.get(this)));
        }
        surfaceTextureField.set(this, savedSurfaceTexture);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    super.onAttachedToWindow();
    if (savedSurfaceTexture != null) {
      this.onVisibilityChanged(this, View.VISIBLE);
    }
    // Cleared so a later attach without a new detachSurface call runs normally.
    savedSurfaceTexture = null;
  }

  public void detachSurface() {
    try {
      savedSurfaceTexture = surfaceTextureField.get(this);
      surfaceTextureField.set(this, null);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public DetachSafeTextureView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  protected DetachSafeTextureView() {
    super(null);
  }
}
