/*
 * Draws a price chart for the symbol and range held in the shared ChartProperties object. Each
 * draw recomputes the chart's size from the view's current dimensions and writes it back into that
 * object. It then fetches the matching series from the global cache and paints, in order, a
 * border, a grid, price and time labels, the series and a header. The series is drawn as a line,
 * candlesticks or bars. For intraday ranges, samples are spaced by elapsed time so that gaps stay
 * visible. Prices map to pixels on either a linear or a log scale.
 */
package com.jalrotix.converter.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.R;
import com.jalrotix.converter.chart.ChartProperties;
import com.jalrotix.converter.chart.enums.ChartRange;
import com.jalrotix.converter.chart.enums.ChartScale;
import com.jalrotix.converter.chart.enums.ChartType;
import com.jalrotix.converter.data.CacheKey;
import com.jalrotix.converter.data.ChartDataCache;
import com.jalrotix.converter.data.ChartDataLine;
import com.jalrotix.converter.data.GlobalChartCache;
import com.jalrotix.converter.tablets.Values10;
import com.jalrotix.converter.tasks.ScheduledChartRefresher;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Paints are built once at construction; geometry and data are read again on every draw, so a
 * rotation or a cache update shows on the next onDraw.
 */
public class ChartImageView extends ImageView {
	private Paint borderPaint;
	private Paint linePaint;
	private Paint textPaint;
	private Paint linearChartPaint;
	private Paint greenCandlePaint;
	private Paint redCandlePaint;
	private Paint bigTextPaint;
	private Paint greenBarPaint;
	private Paint redBarPaint;

	private ChartProperties cp;

	/**
	 * This initializer runs after the superclass constructor has set the context, so resources can
	 * be read here; the value reflects the configuration at construction time.
	 */
	private boolean isTablet = getResources().getBoolean(R.bool.isTablet);
	/**
	 * Set to true by initProperties when the height/width ratio exceeds 0.77; drawTime then skips
	 * its middle and last labels.
	 */
	private boolean isNarrow = false;

	/**
	 * Looked up again in every initProperties call; null when the cache has no entry for the key,
	 * which makes onDraw show the no-data text.
	 */
	private ChartDataCache qdc;

	public ChartImageView(Context c) {
		super(c);
		cp = ChartProperties.getChartProperties();
		initPaints();
		ScheduledChartRefresher.getInstance().setChart(this);
	}

	public ChartImageView(Context c, AttributeSet a) {
		super(c, a);
		cp = ChartProperties.getChartProperties();
		initPaints();
		ScheduledChartRefresher.getInstance().setChart(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Must come first: it sets the chart size and offsets that every later step reads, and it
		// refreshes qdc.
		initProperties();
		canvas.drawRect(cp.getxOffset(), cp.getyOffset(),
				cp.getChartWidth() + cp.getxOffset(), cp.getChartHeight()
				+ cp.getyOffset(), borderPaint);
		drawVerticalLines(canvas);
		// The helpers in this branch read the first and last samples of qdc, so they expect a
		// non-empty series.
		if (cp.getGridDensityY() > 0 && qdc != null) {
			drawHorizontalLines(canvas);
			drawTime(canvas);
			drawData(canvas);
			drawHeader(canvas);
		} 
		else {
			int xPos = cp.getxOffset() + cp.getChartWidth() / 2;
			// Centers the text vertically: ascent is negative, so with ascent -20 and descent 5
			// the baseline moves 7.5 px below the middle.
			int yPos = (int) (cp.getyOffset() + cp.getChartHeight() / 2 - (bigTextPaint.descent() + bigTextPaint.ascent())/2);
			canvas.drawText(getResources().getString(R.string.no_data), xPos, yPos, bigTextPaint);
		}
	}

	private void initPaints() {
		borderPaint = new Paint();
		borderPaint.setColor(Color.LTGRAY);
		borderPaint.setStrokeWidth(Values10.lineWidth);
		borderPaint.setStyle(Style.STROKE);

		linePaint = new Paint();
		linePaint.setStrokeWidth(1);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStyle(Style.STROKE);

		textPaint = new Paint();
		textPaint.setStyle(Style.STROKE);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(Values10.chartTextSize);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.SANS_SERIF);

		bigTextPaint = new Paint();
		bigTextPaint.setStyle(Style.STROKE);
		bigTextPaint.setColor(Color.GRAY);
		bigTextPaint.setTextSize(Values10.bigChartTextSize);
		bigTextPaint.setAntiAlias(true);
		bigTextPaint.setTypeface(Typeface.SANS_SERIF);
		bigTextPaint.setTextAlign(Align.CENTER);

		linearChartPaint = new Paint();
		linearChartPaint.setStrokeWidth(getResources().getInteger(R.integer.lineWidth));
		linearChartPaint.setAntiAlias(true);
		linearChartPaint.setColor(Color.parseColor("#0099CC"));

		greenCandlePaint = new Paint();
		greenCandlePaint.setStrokeWidth(getResources().getInteger(R.integer.lineWidth));
		greenCandlePaint.setColor(Color.parseColor("#75A800"));
		greenCandlePaint.setAntiAlias(true);
		greenCandlePaint.setStyle(Style.STROKE);

		redCandlePaint = new Paint();
		redCandlePaint.setStrokeWidth(getResources().getInteger(R.integer.lineWidth));
		redCandlePaint.setColor(Color.parseColor("#FF4444"));
		redCandlePaint.setAntiAlias(true);
		redCandlePaint.setStyle(Style.FILL_AND_STROKE);

		redBarPaint = new Paint();
		redBarPaint.setStrokeWidth(getResources().getInteger(R.integer.lineWidth));
		redBarPaint.setAntiAlias(true);
		redBarPaint.setColor(Color.parseColor("#FF4444"));

		greenBarPaint = new Paint();
		greenBarPaint.setStrokeWidth(getResources().getInteger(R.integer.lineWidth));
		greenBarPaint.setAntiAlias(true);
		greenBarPaint.setColor(Color.parseColor("#75A800"));

		// Candle body half-widths in pixels: density to the left, plus 1 on tablets; the right
		// half gets one more at density 1.5. At density 2 on a phone, both halves are 2, giving a
		// 4 px body.
		diffCandle = getResources().getDisplayMetrics().density;
		if (isTablet) diffCandle += 1;
		diffCandle2 = diffCandle;
		if (getResources().getDisplayMetrics().density == 1.5) diffCandle2 += 1;

		// Bar tick length: 2, then 3 above density 1 and 4 above density 2, plus 1 for tablets and
		// 1 more when is10Tablet is set. Density 3 with both flags gives 6.
		wBar = 2;
		if (getResources().getDisplayMetrics().density > 1) wBar = 3;
		if (getResources().getDisplayMetrics().density > 2) wBar = 4;
		if (isTablet) wBar += 1;
		if (getResources().getBoolean(R.bool.is10Tablet)) wBar += 1;
	}

	private float diffCandle;
	private float diffCandle2;
	private float wBar;

	/**
	 * difW and difH are percentage points taken off the Values10 width and height percentages.
	 * Portrait keeps 0 and 1. In landscape, density 0.75 gives 5 and 0; density 1 gives a width of
	 * 3 (1 on a tablet); any other density gives 1. Tablets then add 3 to the width and 2 to the
	 * height, so a landscape tablet at density 1 ends with 4 and 3.
	 */
	private void initProperties() {
		int difW = 0;
		int difH = 1;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		} 
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (getResources().getDisplayMetrics().density == 0.75) {
				difW = 5;
				difH = 0;
			} 
			else if (getResources().getDisplayMetrics().density == 1) {
				difW = 3;
				if (isTablet) difW = 1;
			} 
			else {
				difW = 1;
			}

			if (isTablet) {
				difH += 2;
				difW += 3;
			}
		}

		// Tall views lose 5 more width points to leave room for the right-hand labels; a 500 px
		// wide, 400 px high view (ratio 0.8) qualifies.
		if (((double) getHeight() / (double) getWidth() > 0.77)) {
			difW += 5;
			isNarrow = true;
		}
		// Multiplies before dividing, so integer truncation happens only once: an 800 px view at
		// 89 percent gives 712.
		cp.setChartHeight(getHeight() * (Values10.chartHeight - difH) / 100);
		cp.setChartWidth(getWidth() * (Values10.chartWidth - difW) / 100);
		cp.setxOffset(Values10.xOffset);
		cp.setyOffset(Values10.yOffset);

		cp.setGridDensityX(getResources().getInteger(R.integer.gridDenisty));

		// The log-scale tables that calculateY reads are rebuilt only when both bounds are
		// nonzero.
		if (cp.getMaxY() != 0 && cp.getMinY() != 0) 
			cp.prepareLog();

		CacheKey qk = new CacheKey(cp.getSymbol(), cp.getChartRange());
		qdc = GlobalChartCache.getGlobalQuoteCache().getMap().get(qk);
	}

	/**
	 * Prices are labeled to the right of the chart: the minimum on the bottom edge, the maximum
	 * near the top, and gridDensityY-1 inner lines taken from yValues. Any label longer than 7
	 * characters shrinks the text by 4. That smaller size carries over to the following labels
	 * until the original size is restored at the end.
	 */
	private void drawHorizontalLines(Canvas canvas) {
		int textXPos = cp.getxOffset() + cp.getChartWidth() + 3;
		// Gives an extra 5 px gap on tablets and dense screens.
		if (isTablet || getResources().getDisplayMetrics().density >= 2) {
			textXPos += 5;
		}

		float oldTextSize = textPaint.getTextSize();

		// drawing low
		DecimalFormat df = ApplicationProperties.getInstance().getNumberFormatter(cp.getMinY());
		if (df.format(cp.getMinY()).length() > 7)
			textPaint.setTextSize(oldTextSize - 4);
		canvas.drawText(df.format(cp.getMinY()), textXPos, cp.getChartHeight()
				+ cp.getyOffset(), textPaint);

		// drawing high
		df = ApplicationProperties.getInstance().getNumberFormatter(cp.getMaxY());
		if (df.format(cp.getMaxY()).length() > 7)
			textPaint.setTextSize(oldTextSize - 4);
		// Baseline at the top edge plus text size minus 3 keeps the top label inside the chart
		// area.
		canvas.drawText(df.format(cp.getMaxY()), textXPos, cp.getyOffset()
				+ textPaint.getTextSize() - 3, textPaint);

		// draw numbers in the middle
		float y;
		for (int i = 0; i < (cp.getGridDensityY() - 1); i++) {
			y = calculateY(cp.getyValues().get(i));
			canvas.drawLine(cp.getxOffset(), y, cp.getxOffset()
					+ cp.getChartWidth(), y, linePaint);

			df = ApplicationProperties.getInstance().getNumberFormatter(cp.getyValues().get(i));
			if (df.format(cp.getyValues().get(i)).length() > 7)
				textPaint.setTextSize(oldTextSize - 4);
			canvas.drawText(df.format(cp.getyValues().get(i)), textXPos, y
					+ textPaint.getTextSize() - 3, textPaint);
		}

		textPaint.setTextSize(oldTextSize);
	}

	/**
	 * Steps by gridOffsetX from xOffset up to, but not including, chartWidth, so the step must be
	 * positive for the loop to end.
	 */
	public void drawVerticalLines(Canvas canvas) {
		for (int i = cp.getxOffset(); i < cp.getChartWidth(); i += cp
				.getGridOffsetX()) {
			canvas.drawLine(i, cp.getChartHeight() + cp.getyOffset(), i, cp
					.getyOffset(), linePaint);
		}
	}

	// Sampling interval in milliseconds for the intraday ranges
	public long interval() {
		// For R_1D this is 1,200,000 ms (20 minutes), for R_5D 14,400,000 ms and for R_10D
		// 21,600,000 ms; other ranges get 1, and their callers do not divide by it.
		return cp.getChartRange() == ChartRange.R_1D ? 
			1200000L : 
		  (cp.getChartRange() == ChartRange.R_5D ? 
			14400000L : 
		  (cp.getChartRange() == ChartRange.R_10D ? 
		    21600000L : 1));
	}

	/**
	 * x1Pos counts sample slots. For intraday ranges, each step adds the elapsed time rounded to
	 * whole intervals, so missing samples leave gaps; for R_1D, a 2,400,000 ms step advances two
	 * slots. Other ranges advance one slot per sample.
	 */
	public void drawData(Canvas canvas) {
		float xStep, x1, x2, y1, y2;
		long t2, t1;
		long offset;
		int x1Pos = 0;
		int size = qdc.getData().size();

		if (cp.getChartType() == ChartType.LINE) {
			// calculate xStep
			xStep = calculateXStep(true);
			x1 = calculateX(0, true, xStep);
			y1 = calculateY(qdc.getData().get(0).getClose());
			// A single point cannot form a segment, so it is drawn as a dot at the spot calculateX
			// uses for a lone sample.
			if (size == 1) 
				canvas.drawCircle(x1, y1, 2, linearChartPaint);
			else {
				t1 = qdc.getData().get(0).getDate().getTime();
				for (int i = 1; i < size; i++) {
					t2 = qdc.getData().get(i).getDate().getTime();

					offset = (cp.getChartRange() == ChartRange.R_1D || 
							cp.getChartRange() == ChartRange.R_5D || 
							cp.getChartRange() == ChartRange.R_10D) ? 
						Math.round((float) (t2 - t1) / interval())
					  : 1;

					x1Pos += offset;
					x2 = calculateX(x1Pos, true, xStep);
					y2 = calculateY(qdc.getData().get(i).getClose());

					canvas.drawLine(x1, y1, x2, y2, linearChartPaint);
					x1 = x2;
					y1 = y2;
					t1 = t2;
				}
			}
		}
		// ------------------------------------------------------------------------------------
		// candlestick
		// ------------------------------------------------------------------------------------
		if (cp.getChartType() == ChartType.CANDLE) {// Candle
			xStep = calculateXStep(false);
			// Starting one interval before the first sample makes the first intraday offset round
			// to 1; calculateX subtracts 1 for intraday candles, so the first candle lands at
			// xOffset.
			t1 = qdc.getData().get(0).getDate().getTime() - interval();
			for (int i = 0; i < size; i++) {
				t2 = qdc.getData().get(i).getDate().getTime();

				offset = (cp.getChartRange() == ChartRange.R_1D || 
						  cp.getChartRange() == ChartRange.R_5D || 
						  cp.getChartRange() == ChartRange.R_10D) ? 
					  Math.round((float) (t2 - t1) / interval()) 
					: (i == 0 ? 
					  0 : 1);

				x1Pos += offset;
					
				drawCandle(qdc.getData().get(i), canvas, x1Pos, xStep);
				t1 = t2;
			}
		}
		// -----------------------------------------------------------------------------------
		if (cp.getChartType() == ChartType.BAR) {// Bar
			xStep = calculateXStep(false);
			t1 = qdc.getData().get(0).getDate().getTime() - interval();
			for (int i = 0; i < size; i++) {
				t2 = qdc.getData().get(i).getDate().getTime();

				offset = (cp.getChartRange() == ChartRange.R_1D || 
						  cp.getChartRange() == ChartRange.R_5D || 
						  cp.getChartRange() == ChartRange.R_10D) ? 
						    Math.round((float) (t2 - t1) / interval()) 
						:	(i == 0 ? 0 : 1);
					
				x1Pos += offset;
				drawBar(qdc.getData().get(i), canvas, x1Pos, xStep);
				t1 = t2;
			}
		}
	}

	/**
	 * Intraday ranges divide the width by the number of intervals the series spans: 28,800,000 ms
	 * at R_1D is 24 intervals, so 480 px gives 20 px per slot. Other ranges divide by size-1. For
	 * candles and bars, room for the body is taken off first. With a single sample the divisor is
	 * zero; calculateX then centers the lone sample and never uses xStep.
	 */
	public float calculateXStep(boolean line) {
		float xStep;
		long t2 = qdc.getData().get(qdc.getData().size() - 1).getDate().getTime();
		long t1 = qdc.getData().get(0).getDate().getTime();
		switch (cp.getChartRange()) {
		case R_1D:
		case R_5D:
		case R_10D:
			if (line)
				xStep = (float) cp.getChartWidth() / Math.round((float) (t2 - t1) / interval());
			else
				xStep = (float) (cp.getChartWidth() - getResources().getInteger(R.integer.candleOffset))
						/ Math.round((float) (t2 - t1) / interval());
			break;
		default:
			if (line)
				xStep = cp.getChartWidth() / (float) (qdc.getData().size() - 1);
			else
				xStep = (cp.getChartWidth() - 4 * diffCandle2)
						/ (qdc.getData().size() - 1);
			break;
		}
		return xStep;
	}

	public float calculateX(int sampleNumber, boolean line, float xStep) {
		float x = 0;
		// A lone sample is centered; candles and bars sit 3 px to the left to offset the 4 px
		// shift their drawers add.
		if (qdc.getData().size() == 1) {
			x = line ? cp.getxOffset() + cp.getChartWidth() / 2
					: cp.getxOffset() + cp.getChartWidth() / 2 - 3;
		} 
		else {
			// Non-line intraday slots are counted from 1 because drawData's first offset is 1, so
			// slot 1 maps to xOffset.
			if (line) 
				x = cp.getxOffset() + sampleNumber * xStep;
			else 
				x = (cp.getChartRange() == ChartRange.R_1D
						|| cp.getChartRange() == ChartRange.R_5D || cp
						.getChartRange() == ChartRange.R_10D ? cp
						.getxOffset()
						+ (sampleNumber - 1) * xStep
						: cp.getxOffset() + sampleNumber * xStep);
		}

		return x;
	}

	public float calculateY(double y) {
		float Y = 0;
		double outY;

		// A flat series has no spread to divide by, so every value goes to the vertical middle.
		if (cp.getMaxY() == cp.getMinY()) {
			Y = (float) (cp.getyOffset() + cp.getChartHeight() / 2);
		} 
		else {
			// Linear case: with min 10, max 20, height 200 and yOffset 10, the value 15 maps to
			// 210 - 0.5*200 = 110.
			if (cp.getChartScale() == ChartScale.LINE)
				Y = ((((cp.getChartHeight() + cp.getyOffset()) - (((float) (y - cp
						.getMinY()) / (float) (cp.getMaxY() - cp.getMinY()))
						* cp.getChartHeight()))));
			else {
				// m is the decade exponent of y; the loop leaves r at the index of the highest
				// range boundary that y reaches, scanning down from the top.
				int m = (int) Math.floor(Math.log10(y));
				ArrayList<Double> ranges = cp.getLogNumRanges();
				int r = ranges.size() - 1;
				for (int k = ranges.size() - 1; k >= 0; k--) {
					if (y >= (double) ranges.get(k))
						break;
					r--;
				}
				// With a single range, the pixel distance is the log offset from the minimum
				// within one decade, scaled by logDivY.
				if (ranges.size() == 1) {
					outY = ((Math.log10(y / Math.pow(10, m)) - Math
							.log10(cp.getMinY() / Math.pow(10, m))) * cp
							.getLogDivY());
				} 
				else {
					// In the first range, the share of the log distance from the minimum to the
					// next decade boundary, m+1, fills range 0's pixel size.
					if (r == 0) {
						double div = m + 1 - Math.log10(cp.getMinY());
						double diff = Math.log10(y) - Math.log10(cp.getMinY());
						outY = (double) cp.getLogRangePoints().get(0) + (diff / div)
								* (double) cp.getLogRangeSizes().get(r);
					} 
					else if (r == ranges.size() - 1) {
						double diff = Math.log10(cp.getMaxY())
								- Math.log10((double) cp.getLogNumRanges()
										.get(r));
						double f = (double) cp.getLogRangeSizes().get(r) / diff;
						outY = (double) cp.getLogRangePoints().get(r)
								+ Math.log10(y / Math.pow(10, m)) * f;
					} 
					else {
						outY = (double) cp.getLogRangePoints().get(r)
								+ Math.log10(y / Math.pow(10, m))
								* cp.getLogDivY();
					}
				}
				// outY is measured upward from the chart bottom, so it is subtracted to get a
				// screen y, which grows downward.
				Y = (float) (cp.getChartHeight() - outY + cp.getyOffset());
			}
		}
		return Y;
	}

	public void drawCandle(ChartDataLine q, Canvas canvas, int sampleNumber,
			float xStep) {
		float yMax, yMin, yOpen, yClose;
		float x1, x2, x3;

		yMax = calculateY(q.getHigh());
		yMin = calculateY(q.getLow());
		yOpen = calculateY(q.getOpen());
		yClose = calculateY(q.getClose());

		// The body runs from x2-diffCandle to x2+diffCandle2; smaller y is higher on screen, so
		// for a rise the close is the body's top.
		x2 = calculateX(sampleNumber, false, xStep) + 4;
		x1 = x2 - diffCandle;
		x3 = x2 + diffCandle2;

		// Rising candles use a stroke-only paint and falling ones a filled paint, so the two can
		// be told apart by outline versus solid body.
		if (q.getClose() >= q.getOpen()) {
			// rising data
			canvas.drawRect(x1, yClose, x3, yOpen, greenCandlePaint); // body
			canvas.drawLine(x2, yMax, x2, yClose, greenCandlePaint); // high to
																		// close
			canvas.drawLine(x2, yMin, x2, yOpen, greenCandlePaint); // low to
																		// open
		} 
		else {
			// dropping data
			canvas.drawRect(x1, yOpen, x3, yClose, redCandlePaint); // body
			canvas.drawLine(x2, yMax, x2, yOpen, redCandlePaint); // high to
																	// open
			canvas.drawLine(x2, yMin, x2, yClose, redCandlePaint); // low to
																	// close
		}
		// When open and close map to the same pixel, the body has zero height; the extra
		// horizontal line keeps it visible.
		if (yOpen == yClose) // in case open = close
			canvas.drawLine(x1, yOpen, x3, yOpen, greenCandlePaint);
	}

	// -----------------------------------------------------------------------------------
	public void drawBar(ChartDataLine q, Canvas canvas, int sampleNumber,
			float xStep) {
		float yMax, yMin, yOpen, yClose;
		float x1, x2;

		yMax = calculateY(q.getHigh());
		yMin = calculateY(q.getLow());
		yOpen = calculateY(q.getOpen());
		yClose = calculateY(q.getClose());

		x1 = calculateX(sampleNumber, false, xStep) + 4;
		Paint barPaint = redBarPaint;

		if (q.getClose() >= q.getOpen()) {
			barPaint = greenBarPaint;
		}

		// main rect
		canvas.drawLine(x1, yMin, x1, yMax, barPaint);

		// draw right section
		x2 = x1 - wBar;
		canvas.drawLine(x1, yOpen, x2, yOpen, barPaint);
		x2 = x1 + wBar;
		canvas.drawLine(x1, yClose, x2, yClose, barPaint);

	}
	
	/**
	 * A slash goes after the third character of the symbol, so the symbol needs at least three
	 * characters. Baseline yOffset - (yOffset - textSize)/2 - 1 centers the text in the top
	 * margin: yOffset 30 and size 14 give 21.
	 */
	private void drawHeader(Canvas canvas) {
		StringBuffer sb; 
		if (cp.getChartRange() == ChartRange.R_1D) {
			Date maxDate = qdc.getData().get(qdc.getData().size() - 1).getDate();
			Date minDate = qdc.getData().get(0).getDate();
			DateFormat fh = DateFormat.getDateInstance(DateFormat.SHORT); 
			String s = cp.getSymbol();
			sb = new StringBuffer(s);
			sb.insert(3, "/");
			
			canvas.drawText(fh.format(minDate), cp.getxOffset(), cp.getyOffset()-(cp.getyOffset()-textPaint.getTextSize())/2-1, textPaint);
			textPaint.setTextAlign(Align.CENTER);
			canvas.drawText(sb.toString(), cp.getxOffset()+cp.getChartWidth()/2, cp.getyOffset()-(cp.getyOffset()-textPaint.getTextSize())/2-1, textPaint);
			textPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(fh.format(maxDate), cp.getxOffset()+cp.getChartWidth(), cp.getyOffset()-(cp.getyOffset()-textPaint.getTextSize())/2-1, textPaint);
			textPaint.setTextAlign(Align.LEFT);
		}
		else {
			sb = new StringBuffer(cp.getSymbol());
			sb.insert(3, "/");

			canvas.drawText(sb.toString(), cp.getxOffset(), cp.getyOffset()-(cp.getyOffset()-textPaint.getTextSize())/2-1, textPaint);
			textPaint.setTextAlign(Align.RIGHT);
			// The resource name is built from the range suffix; if R.string has no such field,
			// getStringByName passes on -1, which is not a resource id.
			String range = getContext().getString(getStringByName("menu_range_" + ChartProperties.getChartProperties().getChartRange().suffix()));
			canvas.drawText(range, cp.getxOffset()+cp.getChartWidth(), cp.getyOffset()-(cp.getyOffset()-textPaint.getTextSize())/2-1, textPaint);
			// textPaint is shared with the other label methods, which draw with left alignment, so
			// it is reset after each change.
			textPaint.setTextAlign(Align.LEFT);
		}
	}
	
	/**
	 * For R_1D, a time label goes at each grid step from xOffset/2, advanced by the span divided
	 * by gridDensityX: 28,800,000 ms over 4 gives 7,200,000 ms per label. Other ranges show first,
	 * middle and last dates.
	 */
	private void drawTime(Canvas canvas) {
		Date maxDate, minDate, middleDate;
		if (cp.getChartRange() == ChartRange.R_1D) {

			minDate = qdc.getData().get(0).getDate();
			maxDate = qdc.getData().get(qdc.getData().size() - 1).getDate();
			DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);

			int timeDiff = (int) ((maxDate.getTime() - minDate.getTime()) / cp.getGridDensityX());
			int i = cp.getxOffset() / 2;
			Date tempDate = (Date) minDate.clone();
			String text;
			for (; i < cp.getChartWidth(); i += cp.getGridOffsetX()) {
				text = df.format(tempDate);
				tempDate.setTime(tempDate.getTime() + timeDiff);
				canvas.drawText(text, i, cp.getChartHeight() + cp.getyOffset()
						+ textPaint.getTextSize(), textPaint);
			}

			// manually for the last number
			text = df.format(tempDate);
			// The right-aligned closing label is drawn only on wide layouts where it will not run
			// into the last grid label.
			if (!isNarrow) {
				if (isTablet
						|| getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
						|| getResources().getDisplayMetrics().density > 1.5f) {
					textPaint.setTextAlign(Align.RIGHT);
					canvas.drawText(text, cp.getxOffset() + cp.getChartWidth(),
							cp.getChartHeight() + cp.getyOffset()
									+ textPaint.getTextSize(), textPaint);
					textPaint.setTextAlign(Align.LEFT);
				}
			}
		} 
		else {
			minDate = qdc.getData().get(0).getDate();
			maxDate = qdc.getData().get(qdc.getData().size() - 1).getDate();
			middleDate = new Date(minDate.getTime() + (maxDate.getTime() - minDate.getTime()) / 2);
			DateFormat fh = DateFormat.getDateInstance(DateFormat.SHORT);
			// Unlike the R_1D branch, these dates are formatted in UTC.
			fh.setTimeZone(TimeZone.getTimeZone("UTC"));
			canvas.drawText(fh.format(minDate), cp.getxOffset(), cp.getChartHeight() + cp.getyOffset() + textPaint.getTextSize(), textPaint);
			if (!isNarrow) {
				if (isTablet || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
						|| getResources().getDisplayMetrics().density > 1.5f){
					textPaint.setTextAlign(Align.CENTER);
					canvas.drawText(fh.format(middleDate), cp.getxOffset() + cp.getChartWidth() / 2, cp.getChartHeight() + cp.getyOffset() + textPaint.getTextSize(), textPaint);
				}
			}
			textPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(fh.format(maxDate), cp.getxOffset() + cp.getChartWidth(), cp.getChartHeight() + cp.getyOffset() + textPaint.getTextSize(), textPaint);
			textPaint.setTextAlign(Align.LEFT);
		}
	}
	/**
	 * Looks up the int id of a string resource by its field name through reflection; any lookup
	 * failure is printed and yields -1.
	 */
	private int getStringByName(String name) { 
		try { 
			Field field = R.string.class.getField(name); 
			return field.getInt(null); 
		} catch (NoSuchFieldException e) { 
			e.printStackTrace(); 
		} catch (IllegalArgumentException e) { 
			e.printStackTrace(); 
		} catch (IllegalAccessException e) { 
			e.printStackTrace(); 
		} 
		return -1; 
	}
}
