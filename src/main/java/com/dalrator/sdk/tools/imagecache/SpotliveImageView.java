/*
 * An ImageView that loads its picture through a SmartImageTask, showing placeholder resources
 * while loading or on failure, and can optionally draw a circular crop. The setImageUrl and
 * setImageContact overloads wrap a URL or contact id in a SpotliveBitmap or ContactImage, and all
 * of them end in the four-argument setImage. In circle mode with a bitmap in mSrc, onMeasure sizes
 * the view from that bitmap plus padding and stores mWidth and mHeight; onDraw then scales mSrc to
 * a square of the smaller side and masks it to a circle. Without mSrc, or outside circle mode,
 * both methods fall back to plain ImageView behaviour. mSrc is filled either by setCircle(boolean,
 * Bitmap) or by the load callback when canShowCircle is true.
 */
package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.imagecache.SmartImageTask.OnCompleteHandler;
import com.dalrator.sdk.tools.imagecache.SmartImageTask.OnCompleteListener;

public class SpotliveImageView extends ImageView {

    /**
     * Gates whether a freshly loaded bitmap is copied into mSrc for circular drawing; it has no
     * effect unless circle is also true.
     */
    boolean canShowCircle = true;
    boolean circle = false;
    private boolean bgTransparent = false;// 图片背景透明

    /**
     * Source for circular drawing; while it is null, circle mode measures and draws exactly like a
     * normal ImageView.
     */
    Bitmap mSrc;
    /**
     * Written only by onMeasure in circle mode with a non-null mSrc, and read by onDraw to pick
     * the square size.
     */
    private int mWidth;
    private int mHeight;

    private Item item;

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
	this.item = item;
    }

    public boolean isCanShowCircle() {
        return canShowCircle;
    }

    public void setCanShowCircle(boolean canShowCircle) {
        this.canShowCircle = canShowCircle;
    }

    public SpotliveImageView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    public SpotliveImageView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public SpotliveImageView(Context context) {
	super(context);
    }

    public void setCircle(boolean circle) {
	this.circle = circle;
    }

    public void setBgTransparent(boolean bgTransparent) {
	this.bgTransparent = bgTransparent;
    }

    /**
     * Setting a non-null bitmap here switches the next measure and draw pass onto the circular
     * path.
     */
    public void setCircle(boolean circle, Bitmap src) {
	this.circle = circle;
	this.mSrc = src;
    }

    /**
     * Fills a circle of diameter min into a new transparent min×min ARGB bitmap, then draws the
     * source over it at the top-left corner. For min = 100 the circle is centred at (50, 50) with
     * radius 50, so the source should already be 100×100, which onDraw guarantees.
     */
    private Bitmap createCircleImage(Bitmap source, int min) {
	final Paint paint = new Paint();
	paint.setAntiAlias(true);
	int margin = 0;
	Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(target);
	canvas.drawCircle(min / 2, min / 2, min / 2, paint);
	// SRC_IN keeps source pixels only where the circle already has alpha, so everything outside
	// the circle stays transparent.
	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	canvas.drawBitmap(source, margin, margin, paint);
	return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// Each axis is sized independently. EXACTLY takes the spec size, AT_MOST takes the smaller of
	// bitmap plus padding and the spec, and UNSPECIFIED takes bitmap plus padding. Example: a 200
	// px wide bitmap with 10 px padding on each side under AT_MOST 180 gives 180.
	if (circle) {
	    if (mSrc == null) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    } else {
		int measureWidth = MeasureSpec.getMode(widthMeasureSpec);
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (measureWidth == MeasureSpec.EXACTLY) { // match_parent ,accurate
		    mWidth = specWidth;
		} else if (mSrc != null) {
		    int desaineWidth = mSrc.getWidth() + getPaddingLeft() + getPaddingRight();
		    if (measureWidth == MeasureSpec.AT_MOST) {
			mWidth = Math.min(desaineWidth, specWidth);
		    } else {
			mWidth = desaineWidth;
		    }
		}
		int measureHeight = MeasureSpec.getMode(heightMeasureSpec);
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (measureHeight == MeasureSpec.EXACTLY) { // match_parent ,accurate
		    mHeight = specHeight;
		} else if (mSrc != null) {
		    int desaineHeight = mSrc.getHeight() + getPaddingTop() + getPaddingBottom();
		    if (measureHeight == MeasureSpec.AT_MOST) {
			mHeight = Math.min(desaineHeight, specHeight);
		    } else {
			mHeight = desaineHeight;
		    }
		}
		setMeasuredDimension(mWidth, mHeight);
	    }
	} else {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    }

    @Override
    protected void onDraw(Canvas canvas) {// 捕获异常，防止绘制已经被回收的bitmap
	try {
	    if (circle) {
		if (mSrc == null) {
		    super.onDraw(canvas);
		} else {
		    // With mWidth 180 and mHeight 220 the bitmap becomes 180×180 and is drawn at (0, 0),
		    // ignoring padding. mSrc is replaced by the scaled copy, so later frames rescale from
		    // that copy rather than from the original.
		    int min = Math.min(mWidth, mHeight);
		    mSrc = Bitmap.createScaledBitmap(mSrc, min, min, false);
		    canvas.drawBitmap(createCircleImage(mSrc, min), 0, 0, null);
		}
	    } else {
		super.onDraw(canvas);
	    }
	} catch (Exception e) {
	    System.out.println("trying to use a recycled bitmap");
	}
    }

    /** Set the view's Bitmap. */
    public void setImage(SmartImage image) {
	setImage(image, null, null, null);
    }

    public void setImage(SmartImage image, OnCompleteListener onCompleteListener) {
	setImage(image, null, null, onCompleteListener);
    }

    /**
     * The single id serves as both the default and the loading placeholder.
     */
    public void setImage(SmartImage image, Integer defaultResId) {
	setImage(image, defaultResId, defaultResId, null);
    }

    public void setImage(SmartImage image, Integer defaultResId, OnCompleteListener onCompleteListener) {
	setImage(image, defaultResId, defaultResId, onCompleteListener);
    }

    public void setImage(SmartImage image, Integer defaultResId, Integer loadingResId) {
	setImage(image, defaultResId, loadingResId, null);
    }

    /**
     * Set the view's Bitmap, downloading remotely if necessary.
     * 
     * @param image
     *            An object implementing the SmartImage interface.
     */
    public void setImage(SmartImage image, final Integer defaultResId, Integer loadingResId,
            final OnCompleteListener onCompleteListener) {
	// When both ids are given, the default image is set after the loading one and replaces it, so
	// the default is what shows during the load. Without a default and without a transparent
	// background, a grey colour resource looked up by name fills the background instead.
	if (loadingResId != null) {
	    setImageResource(loadingResId);
	}
	if (bgTransparent) {
	    setBackgroundColor(Color.TRANSPARENT);
	    if (defaultResId != null) {
		setImageResource(defaultResId);
	    }
	} else {
	    if (defaultResId == null) {
		setBackgroundColor(getResources().getColor(
		        ResourceIndex.getResourceId("R.color.app_all_bg_gary")));
	    } else {
		setImageResource(defaultResId);
	    }
	}

	// The completion handler below runs once the task finishes, and loadImage starts that work.
	SmartImageTask task = new SmartImageTask(getContext(), image);
	task.setOnCompleteHandler(new OnCompleteHandler() {
	    @Override
	    public void onComplete(Bitmap bitmap) {
		// On success in circle mode, the square side is the smaller dimension: for 300×200 the
		// view calls getAyBitmap(bitmap, 200, 200) and keeps the result in mSrc. The view itself
		// still receives the original bitmap, and the background is reset to a transparent colour
		// resource. On failure the default resource is used if one was given, and the listener is
		// called in both cases.
		if ((bitmap != null) && (!bitmap.isRecycled())) {
		    if (circle) {
			if (canShowCircle) {
			    mSrc = bitmap;
			    int minWidth = mSrc.getWidth();
			    int minHeight = mSrc.getHeight();
			    int min = minWidth <= minHeight ? minWidth : minHeight;
			    mSrc = MousekeTools.getAyBitmap(bitmap, min, min);
			}
		    }
		    setImageBitmap(bitmap);
		    setBackgroundColor(getResources().getColor(
			    ResourceIndex.getResourceId("R.color.transparent")));
		} else if (defaultResId != null) {
		    setImageResource(defaultResId);
		}
		if (onCompleteListener != null) {
		    onCompleteListener.onComplete();
		}
	    }
	});
	task.loadImage();
    }

    /** Convenience method: SpotliveBitmap. */
    public void setImageUrl(String url) {
	setImage(new SpotliveBitmap(url));
    }

    public void setImageUrl(String url, OnCompleteListener onCompleteHandler) {
	setImage(new SpotliveBitmap(url), onCompleteHandler);
    }

    public void setImageUrl(String url, Integer defaultResId) {
	setImage(new SpotliveBitmap(url), defaultResId);
    }

    public void setImageUrl(String url, Integer defaultResId, Integer loadingResId) {
	setImage(new SpotliveBitmap(url), defaultResId, loadingResId);
    }

    public void setImageUrl(String url, Integer defaultResId, OnCompleteListener onCompleteHandler) {
	setImage(new SpotliveBitmap(url), defaultResId, onCompleteHandler);
    }

    public void setImageUrl(String url, Integer defaultResId, Integer loadingResId,
            OnCompleteListener onCompleteHandler) {
	setImage(new SpotliveBitmap(url), defaultResId, loadingResId, onCompleteHandler);
    }

    /**
     * These overloads also hand the post state, this view and the display size to SpotliveBitmap,
     * and isWrap is passed through as given.
     */
    public void setImageUrl(String url, PostImageState postImageState, BitmapDisplaySize screenSize,
            boolean isWrap) {
	setImage(new SpotliveBitmap(url, postImageState, this, screenSize, isWrap));
    }

    public void setImageUrl(String url, PostImageState postImageState,
            BitmapDisplaySize screenSize, boolean isWrap, Integer defaultBitmapResId) {
	setImage(new SpotliveBitmap(url, postImageState, this, screenSize, isWrap), defaultBitmapResId);
    }

    public void setImageUrl(String itemId, String url, PostImageState postImageState,
            BitmapDisplaySize screenSize, Integer defaultBitmapResId) {
	setImage(new SpotliveBitmap(url, postImageState, this, screenSize), defaultBitmapResId);
    }

    public void setImageUrl(String itemId, String url, PostImageState postImageState,
            BitmapDisplaySize screenSize, Integer defaultBitmapResId, Integer loadingBitmapResId) {
	setImage(new SpotliveBitmap(url, postImageState, this, screenSize), defaultBitmapResId,
	        loadingBitmapResId);
    }

    /**
     * With isAddDefaultBitmap the default id is also given to the SpotliveBitmap itself; the view
     * shows that default either way.
     */
    public void setImageUrl(String name, String url, PostImageState postImageState,
            BitmapDisplaySize screenSize, Integer defaultBitmapResId, boolean isAddDefaultBitmap) {
	SpotliveBitmap spotliveBitmap = new SpotliveBitmap(url, postImageState, this, screenSize);
	if (isAddDefaultBitmap) {
	    spotliveBitmap.setDefaultBitmapResId(defaultBitmapResId);
	}
	setImage(spotliveBitmap, defaultBitmapResId);
    }

    /**
     * Contact overloads wrap the contact id in a ContactImage and follow the same placeholder
     * rules as the URL overloads.
     */
    public void setImageContact(long contactId) {
	setImage(new ContactImage(contactId));
    }

    public void setImageContact(long contactId, Integer defaultResId) {
	setImage(new ContactImage(contactId), defaultResId);
    }

    public void setImageContact(long contactId, Integer defaultResId, Integer loadingResId) {
	setImage(new ContactImage(contactId), defaultResId, loadingResId);
    }

}
