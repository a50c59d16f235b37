/*
 * Draws one round dial gauge for the ValueBlock entry passed to setEntry, which must happen before
 * the first draw. Each draw widens a constant range, places seven ticks on a 270-degree arc,
 * builds a name-and-value label that wraps onto two lines when too wide, and labels the ticks
 * through the calibration that formatting just loaded. It then rotates a needle bitmap to the
 * value and lays a shine bitmap over everything. Bitmaps, paints and the drawing matrix are
 * static: the first gauge built loads them and every later gauge shares them.
 */
package com.galravik.obdtest;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class GaugeView extends ImageView {
	private final int modeOff = 0, modeOn = 1, modeAlt = 2;
	/**
	 * Seven ticks split the arc into six equal value steps.
	 */
	private final int tickCount = 7; //number of ticks or gauge labels
	/**
	 * Counterclockwise degrees: the range minimum sits at 225 and the maximum at -45, a sweep of
	 * 270 degrees.
	 */
	private final float arcStartAngle = 225.0f; //degrees
	private final float arcEndAngle = -45.0f; //degrees

	private int viewHeight, viewWidth;

	private String labelText;
	private ArrayList<String> labelLines;
	/**
	 * Receives the unit conversion that formatItemValue loads, then converts tick values into that
	 * same unit.
	 */
	private LinearCalibration calibration;
	private Rect textBounds = new Rect();
	private Map.Entry<ValueBlock, ValueRangeHolder> entry;

	/**
	 * Both Axis fields are used as a point: start holds x and end holds y.
	 */
	private Axis centerPoint = new Axis(this);
	private Axis translatePoint = new Axis(this);
	/**
	 * For each tick, xAxis is the inner end point, yAxis is the outer end point and scale is the
	 * value at that tick.
	 */
	private GaugeAxes ticks[];
	private LinearScale angleScale;
	private StringBuilder labelBuilder;

	private static Bitmap[] needleBitmaps;
	private static Bitmap shineBitmap;

	private static Paint textPaint;
	private static Paint scaleLabelPaint;
	private static Paint outlinePaint;
	private static Paint needlePaint;

	private static Matrix drawMatrix;

	public GaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		angleScale = new LinearScale();
		labelBuilder = new StringBuilder();
		labelText = new String();
		labelLines = new ArrayList<String>();

		// MainActivity.instance must be set before any gauge is built.
		calibration = new LinearCalibration(Objects.requireNonNull(MainActivity.instance));

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoding at half the width and height cuts each bitmap to a quarter of its pixels.
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		if (shineBitmap == null) {
			shineBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shine, options);
			new StringBuilder("mBitmapShine byte count: ").append(byteCountOf(shineBitmap) / 1000);
		}

		// The needles decode as RGB_565, which has no alpha channel, while the shine was decoded
		// as ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		if (needleBitmaps == null) {
			needleBitmaps = new Bitmap[3];
			needleBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.needle, options);
			needleBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.needle2, options);
			needleBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.altneedle, options);
			new StringBuilder("mBitmapNeedle byte count: ").append(byteCountOf(needleBitmaps[0]) * 3 / 1000);
		}

		//These are static, and shared among all the gauges
		if (GaugeView.textPaint == null) {
			// Created only by the first gauge; the text size comes from a default TextView.
			textPaint = new Paint();
			textPaint.setTextSize(new TextView(context).getTextSize());
			textPaint.setColor(0xffc0c0ff);
			textPaint.setShadowLayer(0.01f, -3, 3, 0xff000000);

			outlinePaint = new Paint();
			outlinePaint.setTextSize(new TextView(context).getTextSize());
			outlinePaint.setColor(0xc0000000);
			outlinePaint.setStrokeWidth(5);
			outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		}
		if (scaleLabelPaint == null) {
			scaleLabelPaint = new Paint();
			scaleLabelPaint.setTextSize(new TextView(context).getTextSize());
			scaleLabelPaint.setColor(0xffffff00);
			scaleLabelPaint.setShadowLayer(0.01f, 2, 2, 0xff101010);
		}

		if (needlePaint == null) {
			needlePaint = new Paint();
			needlePaint.setColor(0xffff8080);
		}

		if (drawMatrix == null) {
			drawMatrix = new Matrix();
		}

		textBounds = new Rect();
		ticks = new GaugeAxes[tickCount];
		for (int i = 0; i < ticks.length; i++) {
			ticks[i] = new GaugeAxes(this);
			ticks[i].xAxis = new Axis(this);
			ticks[i].yAxis = new Axis(this);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressWarnings("deprecation")
	private static int byteCountOf(Bitmap b) {
		// Uses the allocation size from KitKat on, getByteCount from 3.1 on, and otherwise row
		// bytes times height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			return b.getAllocationByteCount();
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
			return b.getByteCount();
		return b.getRowBytes() * b.getHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		viewWidth = getWidth();
		viewHeight = getHeight();
		// Half of the half-diagonal: a 400 by 400 view gives about 141 px.
		float radius = (float) Math.sqrt(viewWidth * viewWidth / 4f + viewHeight * viewHeight / 4f) * 0.5f;

		// entry must already be set, and the range edits below stay in its shared holder.
		float currentValue = entry.getKey().formulaValue.asFloat();
		float absoluteMaxValue = entry.getKey().maxValue.asFloat();
		float absoluteMinValue = entry.getKey().minValue.asFloat();
		ValueRangeHolder rangeHolder = entry.getValue();
		ValueRange<Float> range = rangeHolder.range;
		if (range.span() == 0) {
			//value is constant?  need to set max/min to the range for the PID
			float step = (absoluteMaxValue - absoluteMinValue) / 5;
			// Example: a constant 30 on a PID range of 0 to 100 widens by 20 to 10..50, and a
			// constant 0 becomes -20..20, clamped to 0..20.
			range.max += step;
			range.min -= step;
			if (range.max > absoluteMaxValue)
				range.max = absoluteMaxValue;
			if (range.min < absoluteMinValue)
				range.min = absoluteMinValue;
		}
		float minValue = (float) range.min;
		float maxValue = (float) range.max;

		centerPoint.start = viewWidth * 0.5f;
		centerPoint.end = viewHeight * 0.5f;

		for (int i = 0; i < ticks.length; i++) {
			//ticks run from 5*pi/4 clockwise over 3*pi/2 radians
			float angle = (float) (5.0 * Math.PI / 4.0) + i * (float) (-1.5 * Math.PI) / (ticks.length - 1);
			// The step is -pi/4, so tick 0 sits at 225 degrees, tick 3 at the top and tick 6 at
			// -45. Sine is subtracted because screen y grows downward, and inner points sit at 3/4
			// of the radius.
			ticks[i].xAxis.start = (float) (centerPoint.start + Math.cos(angle) * 3.0 * radius / 4.0);
			ticks[i].xAxis.end = (float) (centerPoint.end - Math.sin(angle) * 3.0 * radius / 4.0);
			ticks[i].yAxis.start = (float) (centerPoint.start + Math.cos(angle) * radius);
			ticks[i].yAxis.end = (float) (centerPoint.end - Math.sin(angle) * radius);
			// Example: a range of 0 to 60 labels the ticks 0, 10, 20 and so on up to 60.
			ticks[i].scale = minValue + i * (maxValue - minValue) / (ticks.length - 1);
		}

		labelBuilder.setLength(0); //reset for this run.  Otherwise accumulates.
		StringBuilder unitSymBuilder = new StringBuilder();
		// Must run before the tick labels, because it may load a conversion into calibration and
		// it appends the unit symbol to unitSymBuilder.
		String valueLabel = LiveDataGridCell.formatItemValue(entry.getKey(), entry.getKey().formulaValue.asFloat(), calibration, unitSymBuilder);
		labelBuilder.append(MainActivity.lookupString((int) entry.getKey().nameValue.longValue));
		labelBuilder.append(String.format(Locale.US, " (%s%s)", valueLabel, unitSymBuilder.toString()));
		labelText = labelBuilder.toString();
		textPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);

		boolean isTwoLine = false;
		// Example: Engine speed (1500 rpm) has 23 characters, so mid is 11; the spaces at 6, 12
		// and 18 are 5, 1 and 7 away, so it splits at 12. A label with no space stays on one line
		// that overflows.
		if (textBounds.width() > 0.9 * viewWidth) {
			//split on the space closest to the middle of the text
			int spaceIndex = 0;
			int bestIndex = -1;
			int mid = labelText.length() / 2;
			int leastFromMid = Integer.MAX_VALUE;
			int fromMid;
			while (spaceIndex != -1) {
				spaceIndex = labelText.indexOf(' ', spaceIndex);
				if (spaceIndex == -1)
					break;

				fromMid = spaceIndex - mid;
				if (fromMid < 0)
					fromMid = -fromMid;
				if (fromMid < leastFromMid) {
					//closest so far
					bestIndex = spaceIndex;
					leastFromMid = fromMid;
				}
				// Steps past the found space so indexOf moves on; when two spaces are equally
				// close the earlier one wins, because the test is strict.
				spaceIndex++;
			}
			if (bestIndex != -1) {
				isTwoLine = true;
				labelLines.clear();
				labelLines.add(labelText.substring(0, bestIndex));
				labelLines.add(labelText.substring(bestIndex + 1));
			}
		}

		// The shine bitmap sets the size of the gauge face, so both bitmaps are stretched to fill
		// the view.
		float scaleX = viewWidth / (float) shineBitmap.getWidth();
		float scaleY = viewHeight / (float) shineBitmap.getHeight();

		if (isTwoLine) {
			drawWrappedText(canvas);
		} else {
			float textX = (viewWidth - textBounds.width()) / 2f;
			float textY = viewHeight * 4 / 5f;
			// The dark outline pass goes first so that the colored text lands on top of it.
			canvas.drawText(labelText, textX, textY, outlinePaint);
			canvas.drawText(labelText, textX, textY, textPaint);
		}

		boolean firstTick = true;
		for (GaugeAxes tick : ticks) {
			// The first tick, at the range minimum, is drawn in the needle color.
			canvas.drawLine(tick.xAxis.start, tick.xAxis.end, tick.yAxis.start, tick.yAxis.end, (firstTick ? needlePaint : textPaint));

			// calibration may carry the conversion that formatItemValue just loaded, so tick labels
			// can follow the selected unit.
			String text = ChartListCell.formatValue(calibration.apply(tick.scale));
			textPaint.getTextBounds(text, 0, text.length(), textBounds);

			canvas.drawText(text, tick.xAxis.start - (textBounds.width() / 2), tick.xAxis.end, scaleLabelPaint);

			firstTick = false;
		}

		float deltaX = shineBitmap.getWidth();
		float deltaY = shineBitmap.getHeight();
		// Moves the needle bitmap's top-left corner up and left of the center by 5 percent of the
		// view's width and height; a 400 px view puts it at 180, 180.
		translatePoint.start = centerPoint.start - deltaX / 1000 * 50 * scaleX;
		translatePoint.end = centerPoint.end - deltaY / 1000 * 50 * scaleY;

		float rotation;
		boolean drawNeedle = true;

		drawMatrix.reset();
		drawMatrix.postScale(scaleX, scaleY);
		drawMatrix.postTranslate(translatePoint.start, translatePoint.end);
		angleScale.setMapping(minValue, arcStartAngle, maxValue, arcEndAngle);
		// Values outside the range are not clamped. Example: a range of 0 to 100 and a value of 50
		// give 90 degrees; the sign flips because canvas rotation runs clockwise.
		rotation = angleScale.map(currentValue);
		drawMatrix.postRotate(-rotation, centerPoint.start, centerPoint.end);

		// multiPane is compared with Boolean.TRUE, so null counts as single-pane.
		if (MainActivity.activeId == MainActivity.normalId && MainActivity.multiPane != Boolean.TRUE) {
			drawNeedle = entry.getKey().nameValue.longValue % 2 != 0; //in normal single-pane mode only odd name ids get a needle
		}
		if (drawNeedle) {
			// Several ids take the alt needle, a single id of 1 takes the second needle and any
			// other single id takes the first; LiveDataGridCell uses the same split to pick cell
			// colors.
			int needleIndex = 2;
			if (entry.getKey().ids.size() == 1) {
				needleIndex = entry.getKey().ids.get(0) == 1 ? 1 : 0;
			}
			canvas.drawBitmap(needleBitmaps[needleIndex], drawMatrix, null);
		}

		//draw the cover
		drawMatrix.reset();
		drawMatrix.postScale(scaleX, scaleY);
		// Drawn last and without rotation so that the shine covers the needle; the shared matrix
		// is then reset.
		canvas.drawBitmap(shineBitmap, drawMatrix, null);
		drawMatrix.reset();
	}

	/**
	 * Draws the two lines split by onDraw, each one centered, with line i lowered below the
	 * four-fifths row by i times its own height.
	 */
	private void drawWrappedText(Canvas canvas) {
		int viewWidth = getWidth();
		int viewHeight = getHeight();

		int i = 0;
		for (String s : labelLines.toArray(new String[0])) {
			int t = s.length();
			textPaint.getTextBounds(s, 0, t, textBounds);
			float textX = (viewWidth - textBounds.width()) / 2f;
			float textY = i * textBounds.height() + viewHeight * 4 / 5f;
			canvas.drawText(s, textX, textY, outlinePaint);
			canvas.drawText(s, textX, textY, textPaint);
			i++;
		}
	}

	/**
	 * Must be called before the first draw; the view keeps this entry, so range edits reach its
	 * holder.
	 */
	public void setEntry(Map.Entry<ValueBlock, ValueRangeHolder> entry) {
		this.entry = entry;
	}
}
