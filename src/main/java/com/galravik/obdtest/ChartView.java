/*
 * Draws a line chart of each PID's recent samples from the current session, and holds
 * MainActivity.sessionLock for the whole pass because drawing also edits the shared history. For
 * every series it builds a padded vertical mapping from the stored value range, drops samples more
 * than 60 seconds older than the series' newest one, joins the rest with lines in a cycling color
 * and writes the observed min and max back into the series. Dashed guide lines and start and end
 * time labels follow, and the oldest kept timestamp becomes the next frame's left edge.
 */
package com.galravik.obdtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class ChartView extends View {
	/**
	 * Reset for each series to collect the min and max of the samples it draws.
	 */
	private ValueRange<Float> rangeTracker;
	/**
	 * xScale turns milliseconds since the oldest timestamp into x pixels; yScale is remapped for
	 * each series so that larger values sit higher.
	 */
	private LinearScale xScale, yScale;
	private Rect valueBounds, labelBounds;
	private Context context;

	private Paint lowerLinePaint, upperLinePaint;
	private Paint labelPaint; //paint for the time text

	/**
	 * Series i is drawn in color i mod 7, so an eighth series repeats the first color.
	 */
	public static int[] seriesColors = {
			R.color.chartblue,
			R.color.chartred,
			R.color.chartorange,
			R.color.chartgreen,
			R.color.chartyellow,
			R.color.chartcyan,
			R.color.chartpurple};
	private ArrayList<Paint> seriesPaints = new ArrayList<>(); //one for each series

	public ChartView(Context c, AttributeSet attrs) {
		super(c, attrs);
		rangeTracker = new ValueRange<>();

		context = c;
		valueBounds = null;
		labelBounds = null;

		lowerLinePaint = new Paint();
		lowerLinePaint.setColor(0xff80ff80);
		lowerLinePaint.setStrokeWidth(2);
		lowerLinePaint.setStyle(Paint.Style.STROKE);
		lowerLinePaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));

		upperLinePaint = new Paint();
		upperLinePaint.setColor(0xff8080ff);
		upperLinePaint.setStrokeWidth(2);
		upperLinePaint.setStyle(Paint.Style.STROKE);
		upperLinePaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));

		labelPaint = new Paint();
		labelPaint.setColor(0xc0ffffff);
		// The text size is copied from a default TextView, which needs MainActivity.instance to
		// exist before this view is built.
		labelPaint.setTextSize(new TextView(MainActivity.instance).getTextSize());

		for (int color : seriesColors) {
			Paint p = new Paint();
			p.setColor(getResources().getColor(color));
			seriesPaints.add(p);
		}

		xScale = new LinearScale();
		yScale = new LinearScale();

		valueBounds = new Rect();
		labelBounds = new Rect();

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		PaintDrawable d = new PaintDrawable();
		d.setCornerRadius(10);
		d.setPadding(5, 5, 5, 5);
		if (Build.VERSION.SDK_INT >= 16)
			setBackground(d);
		else
			setBackgroundDrawable(d);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawARGB(0, 0, 0, 0);
		synchronized (MainActivity.sessionLock) { //lock the session
			DiagnosticData currentSession = MainActivity.getCurrentSession();
			if (currentSession == null) {
				return;
			}
			PidHistoryMap history = currentSession.catalog.history;

			int i = 0;
			float p = canvas.getHeight();
			float widthF = canvas.getWidth();

			long minTimestamp = history.timestamps.min;
			long maxTimestamp = history.timestamps.max;
			// Example: a 30000 ms span on a 600 px canvas puts a sample taken 15000 ms after the
			// oldest at x = 300.
			xScale.setMapping(0, 0, maxTimestamp - minTimestamp, widthF);

			// A negative value means unset, so the dashed lines mark the range edges of the first
			// series drawn.
			float upperLine = -100f, lowerLine = -100f;
			long earliest = Long.MAX_VALUE;
			for (ValueBlock pid : history.keySet().toArray(new ValueBlock[0])) {
				SampleList subRange = history.get(pid);
				ValueRange<Float> boundaryRange = subRange.valueRange;
				float edgeAddF = 0.1f * (boundaryRange.max - boundaryRange.min);
				// Example: a constant 50 on a PID range of 0 to 100 gives step 10, so 40..60; 2
				// more on each side stores 38..62, which then maps as 36..64.
				if (boundaryRange.span() == 0) {
					//value is constant?  need to set max/min to the range for the PID
					float step = (pid.maxValue.asFloat() - pid.minValue.asFloat()) / 10f;
					boundaryRange.max += step;
					boundaryRange.min -= step;
					edgeAddF = 0.1f * (boundaryRange.max - boundaryRange.min);
					boundaryRange.max += edgeAddF;
					boundaryRange.min -= edgeAddF;
				}
				// Normal case: a range of 20 to 80 is padded by 6, so 14 maps to the bottom row
				// and 86 to the top row.
				float min = boundaryRange.min - edgeAddF;
				float max = boundaryRange.max + edgeAddF;
				yScale.setMapping(min, p, max, 0);

				if (upperLine < 0) {
					upperLine = yScale.map(boundaryRange.min);
					lowerLine = yScale.map(boundaryRange.max);
				}

				rangeTracker.setRange(Float.MAX_VALUE, -Float.MAX_VALUE); //track the series range

				//drop samples more than 60 seconds older than the latest one
				long latest = subRange.get(subRange.size() - 1).time;
				// Each series needs at least one sample. Whole seconds are compared, so a sample
				// 60500 ms older is kept and one 61000 ms older is dropped; the newest sample is
				// never dropped, so the loop ends.
				while (((latest - subRange.get(0).time) / 1000) > 60) {
					subRange.remove(0);
				}

				// The first sample only places the pen, so a series with a single sample draws no
				// line.
				float lastX = xScale.map(subRange.get(0).time - minTimestamp);
				float lastY = yScale.map(subRange.get(0).value);
				rangeTracker.extend(subRange.get(0).value);
				earliest = subRange.get(0).time < earliest ? subRange.get(0).time : earliest;
				for (int j = 1; j < subRange.size(); j++) {
					float val = subRange.get(j).value;
					long time = subRange.get(j).time;

					if (time < earliest)
						earliest = time;

					rangeTracker.extend(val);

					float xPos = xScale.map(time - minTimestamp);
					float yPos = yScale.map(val);
					canvas.drawLine(lastX, lastY, xPos, yPos, seriesPaints.get(i % seriesPaints.size()));
					lastX = xPos;
					lastY = yPos;
				}

				//remember the range in the actual history item
				subRange.valueRange.max = rangeTracker.max;
				subRange.valueRange.min = rangeTracker.min;

				i++;
			}

			canvas.drawLine(0, upperLine, widthF, upperLine, upperLinePaint);
			canvas.drawLine(0, lowerLine, widthF, lowerLine, lowerLinePaint);

			//time labels for the start/end
			String text = String.format(Locale.US, "-%ds", (history.timestamps.span() / 1000));
			labelPaint.getTextBounds(text, 0, text.length(), labelBounds);
			canvas.drawText(text, 0, upperLine + labelBounds.height(), labelPaint);

			text = "now";
			labelPaint.getTextBounds(text, 0, text.length(), valueBounds);
			// Both labels sit just below the upperLine row; now is right-aligned with a gap of a
			// fifth of its width.
			canvas.drawText(text, widthF - (1.2f * valueBounds.width()), upperLine + valueBounds.height(), labelPaint);

			// The next frame's x axis starts at the oldest sample that survived trimming across
			// all series.
			history.timestamps.min = earliest;
		}
	}
}
