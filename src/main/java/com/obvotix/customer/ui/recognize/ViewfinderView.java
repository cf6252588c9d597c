/*
 * Custom view drawn over the camera preview that marks where the reading should be framed. Each
 * onDraw gets the framing rectangle from CameraManager and draws nothing while it is null. It
 * paints the four areas outside the frame, then draws green corner brackets, but only while no
 * result bitmap is set. drawViewfinder and drawResultBitmap switch between these two modes and
 * trigger a redraw. addPossibleResultPoint collects points into a set that onDraw does not read.
 */
package com.obvotix.customer.ui.recognize;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.obvotix.customer.R;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };
	private static final long ANIMATION_DELAY = 10L;
	private static final int OPAQUE = 0xFF;	//透明度

	private static final int CORNER_WIDTH = 8;//取景框边角的宽度
	private static final int MIDDLE_LINE_PADDING = 5;//中间那条线每次刷新移动的距离
	private static final int MIDDLE_LINE_WIDTH = 4;//中间的线高度
	
	private static final int TEXT_PADDING_TOP = 30;//提示文字离取景框的距离
	private static final int TEXT_SIZE = 16;//提示文字的大小

	private static final int SPEEN_DISTANCE = 2;
	/**
	 * 手机的屏幕密度
	 */
	private static float density;

	private final Paint paint;
	/**
	 * 中间滑动线的顶部距离 slideTop：滑动最上方的位置
	 */
	private int slideTop;

	/**
	 * 中间滑动线的底部距离 slideBottom：滑动最下方的位置
	 */
	private int slideBottom;
	
	/**
	 * 25 dp in pixels, e.g. 50 px at density 2.0.
	 */
	private int cornerLength;
	
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int laserColor;
	private final int resultPointColor;
	private int scannerAlpha;
	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastPossibleResultPoints;
	
	/**
	 * Keeps the slide bounds fixed at the first non-null frame, so later frame changes do not move
	 * them.
	 */
	private boolean slideBoundsSet;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		/** 适配屏幕 */
		density = context.getResources().getDisplayMetrics().density;
		//将dp转换成像素
		cornerLength = (int)(25 * density);
		
		paint = new Paint();
		
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.white);
		frameColor = Color.GREEN;
		laserColor = resources.getColor(R.color.viewfinder_laser);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		scannerAlpha = 0;
		possibleResultPoints = new HashSet<ResultPoint>(5);

	}

	@Override
	public void onDraw(Canvas canvas) {

		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		if(!slideBoundsSet){
			slideBoundsSet = true;
			// Puts the bounds 8 px inside the frame, e.g. top 100 and bottom 400 give slideTop 108
			// and slideBottom 392.
			slideTop = frame.top+8;
			slideBottom = frame.bottom-8;
			
		}
		
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// 绘制取景框外的表面，分四个区域绘制
		// 上面的部分（包括左右：手机上左上、右上角）
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// setAlpha after setColor replaces the colour's alpha, so the four areas below are drawn
		// fully transparent.
		paint.setAlpha(0);
		canvas.drawRect(0, 0, width, frame.top, paint);
		// 中间扫描框左边的部分
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		// 中间扫描框右边的部分
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		// 底端剩下的部分（包括左下角、右下角）
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap == null) { // 未有结果
			// 取景框边缘的四个角
			paint.setColor(frameColor);
			// Alpha 50 replaces the opaque alpha of Color.GREEN and makes the brackets
			// translucent.
			paint.setAlpha(50);
			// Each corner is two bars 8 px thick, centred on the frame edge and cornerLength + 4 px
			// long.
			canvas.drawRect(frame.left-4, frame.top-4, frame.left+cornerLength, frame.top+4, paint);
			// With frame.left 100, frame.top 200 and cornerLength 50, the top-left pair spans x 96
			// to 150, y 196 to 204, and x 96 to 104, y 196 to 250.
			canvas.drawRect(frame.left-4, frame.top-4, frame.left+4, frame.top+cornerLength, paint);
			canvas.drawRect(frame.left-4, frame.bottom-cornerLength, frame.left+4, frame.bottom+4, paint);
			canvas.drawRect(frame.left-4, frame.bottom-4, frame.left+cornerLength, frame.bottom+4, paint);
			canvas.drawRect(frame.right-cornerLength, frame.top-4, frame.right+4, frame.top+4, paint);
			canvas.drawRect(frame.right-4, frame.top-4, frame.right+4, frame.top+cornerLength, paint);
			canvas.drawRect(frame.right-4, frame.bottom-cornerLength, frame.right+4, frame.bottom+4, paint);
			canvas.drawRect(frame.right-cornerLength, frame.bottom-4, frame.right+4, frame.bottom+4, paint);
		}
	}

	public void drawViewfinder() {
		// Clearing the bitmap brings back the mask colour and the corner brackets on the next
		// onDraw.
		resultBitmap = null;
		invalidate();
	}
	private Bitmap resultBitmap;
	public void drawResultBitmap(Bitmap barcode) {
		// While this is non-null, onDraw uses resultColor for the outer areas and skips the
		// corners.
		resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}
}
