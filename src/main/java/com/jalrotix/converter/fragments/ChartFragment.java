/*
 * Runs the chart page for the current currency pair. It builds the chart screen and wires the
 * range, scale and type buttons and menu items to the shared ChartProperties singleton. It fills a
 * quote panel from LastCurrencyData. It then either draws cached series from GlobalChartCache or
 * starts a ChartDataFetcher. drawChart and the range branch of onOptionsItemSelected look up the
 * cache by symbol and range and choose between fetching, drawing stale data and drawing fresh
 * data. consumeUpdate redraws the quote panel on later updates and flashes it green or red when
 * the shown price moves.
 */
package com.jalrotix.converter.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.text.BidiFormatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalrotix.converter.ApplicationProperties;
import com.jalrotix.converter.R;
import com.jalrotix.converter.chart.ChartProperties;
import com.jalrotix.converter.chart.enums.ChartRange;
import com.jalrotix.converter.chart.enums.ChartScale;
import com.jalrotix.converter.chart.enums.ChartType;
import com.jalrotix.converter.data.CacheKey;
import com.jalrotix.converter.data.ChartDataCache;
import com.jalrotix.converter.data.GlobalChartCache;
import com.jalrotix.converter.data.LastCurrencyData;
import com.jalrotix.converter.listeners.ChartTypeButtonListener;
import com.jalrotix.converter.listeners.RangeButtonListener;
import com.jalrotix.converter.listeners.ScaleButtonListener;
import com.jalrotix.converter.tasks.ChartDataFetcher;
import com.jalrotix.converter.tasks.ScheduledChartRefresher;
import com.jalrotix.converter.views.ChartImageView;
import com.jalrotix.converter.views.RangeButton;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Locale;

public class ChartFragment extends CurrencyPairFragment {

	/**
	 * Reassigned on every quote refresh from getNumberFormatter(item.last). consumeUpdate also
	 * uses it to reformat the new price before comparing it with the old one.
	 */
	private DecimalFormat numberFormatter;
	/**
	 * Action-bar item whose icon mirrors the chart type. It is only assigned on non-tablet
	 * layouts, so it stays null on tablets, which is why the type cases in onOptionsItemSelected
	 * check it first.
	 */
	private MenuItem typeItem;
	private ChartImageView chart;
	private RelativeLayout loadingView;
	/**
	 * Short date with medium time in the default locale, used for the quote timestamp in the
	 * panel.
	 */
	private DateFormat formatter = DateFormat.getDateTimeInstance(
			DateFormat.SHORT, DateFormat.MEDIUM);

	/**
	 * The ScheduledChartRefresher singleton gets this instance as soon as it is constructed, while
	 * chart and loadingView are still null because onCreateView has not run yet.
	 */
	public ChartFragment() {
		menuId = R.menu.chart;
		page = 2;
		ScheduledChartRefresher.getInstance().setFragment(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// layoutId is assigned before super.onCreateView is called, and that call supplies the
		// view searched by every findViewById below.
		layoutId = R.layout.chart;
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// get chart drawing view
		chart = (ChartImageView) view.findViewById(R.id.chart_view);
		chart.setVisibility(View.VISIBLE);

		loadingView = (RelativeLayout) view
				.findViewById(R.id.progressBarContainer);
		loadingView.setVisibility(View.GONE);

		// set listener for range buttons
		TableRow buttonsRow = (TableRow) view.findViewById(R.id.range_buttons);
		// Every child of the range row that is a RangeButton gets its own listener holding the
		// chart and this fragment; other children in the row are skipped.
		for (int i = 0; i < buttonsRow.getChildCount(); i++) {
			if (buttonsRow.getChildAt(i) instanceof RangeButton) {
				RangeButton rangeButton = (RangeButton) buttonsRow
						.getChildAt(i);
				rangeButton.setOnClickListener(new RangeButtonListener(chart,
						this));
			}
		}

		// set listeners for scale buttons:
		Button bScaleLine = (Button) view.findViewById(R.id.b_scale_line);
		Button bScaleLog = (Button) view.findViewById(R.id.b_scale_log);
		bScaleLine.setOnClickListener(new ScaleButtonListener(chart));
		bScaleLog.setOnClickListener(new ScaleButtonListener(chart));

		// tick buttons that are selected
		if (ChartProperties.getChartProperties().getChartScale() == ChartScale.LINE) {
			bScaleLine.setBackgroundResource(R.drawable.chart_opts_selector_selected);
		}
		if (ChartProperties.getChartProperties().getChartScale() == ChartScale.LOG) {
			bScaleLog.setBackgroundResource(R.drawable.chart_opts_selector_selected);
		}

		// set listeners for type buttons
		ImageButton bChartLine = (ImageButton) view
				.findViewById(R.id.b_type_line);
		ImageButton bChartCandle = (ImageButton) view
				.findViewById(R.id.b_type_candle);
		ImageButton bChartBar = (ImageButton) view.findViewById(R.id.b_type_bar);

		// tick the right button
		if (ChartProperties.getChartProperties().getChartType() == ChartType.LINE) {
			bChartLine.setBackgroundResource(R.drawable.chart_opts_selector_selected);
		}
		if (ChartProperties.getChartProperties().getChartType() == ChartType.CANDLE) {
			bChartCandle.setBackgroundResource(R.drawable.chart_opts_selector_selected);
		}
		if (ChartProperties.getChartProperties().getChartType() == ChartType.BAR) {
			bChartBar.setBackgroundResource(R.drawable.chart_opts_selector_selected);
		}

		bChartLine.setOnClickListener(new ChartTypeButtonListener(chart));
		bChartCandle.setOnClickListener(new ChartTypeButtonListener(chart));
		bChartBar.setOnClickListener(new ChartTypeButtonListener(chart));

		// update the range button
		String rangeButtonName = "b_"
				+ ChartProperties.getChartProperties().getChartRange()
						.suffix();
		int rangeID = getIdByName(rangeButtonName);
		RangeButton rangeButton = (RangeButton) view.findViewById(rangeID);
		rangeButton.setBackgroundResource(R.drawable.chart_opts_selector_selected);

		// The quote panel is filled before drawChart, which may start a background fetch for the
		// chart itself.
		updateRates(view);

		// set and draw chart
		drawChart();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawing on resume rechecks the cache for the current symbol and range, so a page that
		// was away long enough for its data to go stale may fetch again here.
		drawChart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		   super.setUserVisibleHint(isVisibleToUser);

		   // When the page becomes visible, symbolChanged refreshes the panel and chart; it does
		   // nothing if no view exists yet. An analytics app view is then sent with the screen
		   // name "Chart".
		   if (isVisibleToUser)
		   {
			   symbolChanged();
			   EasyTracker.getInstance(getActivity().getApplicationContext()).set("&cd", "Chart");
			   EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createAppView().build());
		   }
		}

	@Override
	public void onCreateOptionsMenu(Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {
		// Inflation is skipped when the fragment is not attached or is detached, since
		// getResources and the menu ids below need a live fragment.
		if (isAdded() && !isDetached())
		{
		inflater.inflate(R.menu.chart, menu);
		super.onCreateOptionsMenu(menu, inflater);
		
		// tablet doesn't need these
		if (!getResources().getBoolean(R.bool.isTablet)) {

			// Menu id names are built from the lowercased enum name in the English locale, so
			// ChartType.CANDLE always gives menu_chart_type_candle whatever the device language.
			menu.findItem(getIdByName("menu_chart_type_" + ChartProperties
					.getChartProperties().getChartType().name()
					.toLowerCase(Locale.ENGLISH))).setChecked(true);
			menu.findItem(getIdByName("menu_range_" + ChartProperties
							.getChartProperties().getChartRange().suffix()))
							.setChecked(true);

			this.typeItem = menu.findItem(R.id.menu_chart_type);
			// Any type without a case here leaves the icon from the menu resource.
			switch (ChartProperties.getChartProperties().getChartType()) {
			case LINE:
				typeItem.setIcon(R.drawable.ic_line);
				break;
			case BAR:
				typeItem.setIcon(R.drawable.ic_bar);
				break;
			case CANDLE:
				typeItem.setIcon(R.drawable.ic_action_candle);
				break;
			default:
				break;
			}
		}}
	}

	/**
	 * Looks up a static int field of R.id by name through reflection. It returns -1 when the field
	 * is missing or unreadable, printing the exception instead of throwing. Callers compare the
	 * result with a menu item id or pass it to findViewById.
	 */
	private int getIdByName(String name) {
		int id = -1;
		try {
			Field f = R.id.class.getField(name);
			id = f.getInt(null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return id;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Defaults to true; the range branch returns from inside the loop, and only the type cases
		// leave this value unchanged in the switch.
		boolean handled = true;
		super.onOptionsItemSelected(item);
		// check if it a change of range
		for (ChartRange range : ChartRange.values()) {
			if (getIdByName("menu_range_" + range.suffix()) == item
					.getItemId()) {
				ChartProperties.getChartProperties().setChartRange(range);
				item.setChecked(true);
				// update data and invalidate if can
				ChartDataCache dataCache = GlobalChartCache
						.getGlobalQuoteCache()
						.getMap()
						.get(new CacheKey(
								ChartProperties.getChartProperties().getSymbol(),
								ChartProperties.getChartProperties().getChartRange()));
				// A missing or stale entry triggers a fetch only when automatic updates are
				// allowed. A fresh entry is drawn at once, and the periodic refresher is posted
				// only when automatic updates are allowed, unlike drawChart, which posts it
				// unconditionally in that case.
				if (dataCache == null
						|| ApplicationProperties.getInstance()
								.shouldFetchChartData(dataCache)) {
					if (ApplicationProperties.getInstance().getGlobals()
							.canUpdateAutomatically())
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new ChartDataFetcher(chart, this)
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new Void[0]);
						} else {
							new ChartDataFetcher(chart, this)
									.execute(new Void[0]);
						}
					else {
						// Stale data is drawn within its own bounds.
						if (dataCache != null) {
							ChartProperties.getChartProperties().setMinY(dataCache.getMinMin());
							ChartProperties.getChartProperties().setMaxY(dataCache.getMaxMax());
							ChartProperties.getChartProperties().setDefaultGridDensity();
						}
						// The view is invalidated even when there is no cached entry, so it
						// repaints for the new range with whatever it can draw.
						chart.invalidate();
					}
				} else {
					ChartProperties.getChartProperties().setMinY(
							dataCache.getMinMin());
					ChartProperties.getChartProperties().setMaxY(
							dataCache.getMaxMax());
					ChartProperties.getChartProperties()
							.setDefaultGridDensity();
					chart.invalidate();
						if (ApplicationProperties.getInstance().getGlobals()
								.canUpdateAutomatically())
							ScheduledChartRefresher.getInstance().postTask();
				}
				// Each range change is reported as a menu_press event whose label is the new
				// range's toString.
				EasyTracker.getInstance(getActivity().getApplicationContext())
				.send(MapBuilder
						.createEvent(
								"menu_press",
								"chart_options_range",
								ChartProperties.getChartProperties().getChartRange().toString(),				
								null).build());
				return handled;
			}
		}
		// Type changes only redraw and never fetch, because the cache key holds only symbol and
		// range, so the series already loaded serves every chart type.
		switch (item.getItemId()) {
		case R.id.menu_chart_type_line:
			if (typeItem != null)
				typeItem.setIcon(R.drawable.ic_line);
			ChartProperties.getChartProperties().setChartType(ChartType.LINE);
			item.setChecked(true);
			chart.invalidate();
			EasyTracker.getInstance(getActivity().getApplicationContext())
					.send(MapBuilder
							.createEvent(
									"menu_press",
									"chart_options_type",
									ChartProperties.getChartProperties().getChartType().toString(),				
									null).build());
			break;
		case R.id.menu_chart_type_bar:
			if (typeItem != null)
				typeItem.setIcon(R.drawable.ic_bar);
			ChartProperties.getChartProperties().setChartType(ChartType.BAR);
			item.setChecked(true);
			chart.invalidate();
			EasyTracker.getInstance(getActivity().getApplicationContext())
			.send(MapBuilder
					.createEvent(
							"menu_press",
							"chart_options_type",
							ChartProperties.getChartProperties().getChartType().toString(),				
							null).build());
			break;
		case R.id.menu_chart_type_candle:
			if (typeItem != null)
				typeItem.setIcon(R.drawable.ic_action_candle);
			ChartProperties.getChartProperties().setChartType(ChartType.CANDLE);
			item.setChecked(true);
			chart.invalidate();
			EasyTracker.getInstance(getActivity().getApplicationContext())
					.send(MapBuilder
							.createEvent(
									"menu_press",
									"chart_options_type",
									ChartProperties.getChartProperties().getChartType().toString(),				
									null).build());
			break;
		case R.id.menu_refresh:
			// Refresh fetches regardless of cache freshness and of canUpdateAutomatically. handled
			// is then set to false, so the method reports the item as unhandled even though it
			// acted on it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ChartDataFetcher(chart, this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				new ChartDataFetcher(chart, this).execute(new Void[0]);
			}
			handled = false;
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public void symbolChanged() {
		// Without a view there are no widgets to update, so the call is dropped entirely,
		// including the parent's symbolChanged.
		if (getView() != null) {
			super.symbolChanged();
			updateRates(getView());
			drawChart();
		}
	}

	@SuppressLint("NewApi")
	public void drawChart() {
		// Uses the same cache decision as the range menu, with two differences: with manual
		// updates and a stale entry it still posts the refresher, and with a fresh entry it always
		// posts the refresher.
		ChartDataCache dataCache = GlobalChartCache
				.getGlobalQuoteCache()
				.getMap()
				.get(new CacheKey(
						ChartProperties.getChartProperties().getSymbol(),
						ChartProperties.getChartProperties().getChartRange()));
		if (dataCache == null
				|| ApplicationProperties.getInstance().shouldFetchChartData(
						dataCache)) {
			if (ApplicationProperties.getInstance().getGlobals()
					.canUpdateAutomatically())
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new ChartDataFetcher(chart, this).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				} else {
					new ChartDataFetcher(chart, this)
							.execute(new Void[0]);
				}
			else {
				// show stale data if there is any
				if (dataCache != null) {
					ChartProperties.getChartProperties().setMinY(dataCache.getMinMin());
					ChartProperties.getChartProperties().setMaxY(dataCache.getMaxMax());
					ChartProperties.getChartProperties().setDefaultGridDensity();
					ScheduledChartRefresher.getInstance().postTask();
				}
				chart.invalidate();
			}
		} else {
			// The Y bounds and the grid density are set on the shared properties before
			// invalidate, so the next draw scales to this cached series.
			ChartProperties.getChartProperties().setMinY(dataCache.getMinMin());
			ChartProperties.getChartProperties().setMaxY(dataCache.getMaxMax());
			ChartProperties.getChartProperties().setDefaultGridDensity();
			chart.invalidate();
			ScheduledChartRefresher.getInstance().postTask();
		}
	}

	public void updateRates(View view) {
		// The LastCurrencyData key is the two symbols joined with no separator; for example, left
		// EUR and right USD would give EURUSD.
		String ticker = ApplicationProperties.getInstance().getLeftSymbol()
		+ ApplicationProperties.getInstance().getRightSymbol();
		LastCurrencyData.CurrencyItem item = LastCurrencyData.getLastCurrencyData().getItems()
				.get(ticker);
		TextView lastPrice = (TextView) view.findViewById(R.id.last_price);
		TextView priceChange = (TextView) view.findViewById(R.id.price_change);
		TextView lastTime = (TextView) view.findViewById(R.id.last_time);
		TextView openPrice = (TextView) view.findViewById(R.id.open_price);
		TextView maxPrice = (TextView) view.findViewById(R.id.max_price);
		TextView minPrice = (TextView) view.findViewById(R.id.min_price);
		TextView refPrice = (TextView) view.findViewById(R.id.reference_price);
		TextView chartNoData = (TextView) view.findViewById(R.id.chart_no_data);
		// The panel is filled only when the quote and its date are both present; otherwise every
		// field is cleared and the no-data label is shown instead.
		if (item != null && item.date != null) {
			numberFormatter = ApplicationProperties.getInstance().getNumberFormatter(
					item.last);
			lastPrice.setText(numberFormatter.format(item.last));
			// A positive change gets an explicit plus on both the amount and the percentage. Zero
			// or negative values are shown as formatted, since a negative value already carries
			// its sign. In RTL the percentage comes first and both parts pass through fixPercents
			// and fixNumbers.
			if (item.change > 0) {
				if (!ApplicationProperties.getInstance().isRTL()) {
					priceChange.setText("+" + numberFormatter.format(item.change) + " (+"
							+ item.pcntChange + ")");
				} else {
					priceChange.setText("("+ApplicationProperties.getInstance().fixPercents("+"+item.pcntChange) + ") "+ApplicationProperties.getInstance().fixNumbers(
							"+"+numberFormatter.format(item.change)));
				}
			} else {
				if (!ApplicationProperties.getInstance().isRTL()) {
					priceChange.setText(numberFormatter.format(item.change) + " ("
							+ item.pcntChange + ")");
				} else {
					priceChange.setText("("+ApplicationProperties.getInstance().fixPercents(
							item.pcntChange) + ") "+ApplicationProperties.getInstance().fixNumbers(
							numberFormatter.format(item.change)));
				}
			}
			if (item.date != null) {
				lastTime.setText(formatter.format(item.date));
			}
			// The colour follows the percentage text rather than the numeric change, so a zero
			// change, whose text does not start with a minus, shows green.
			if (item.pcntChange.startsWith("-")) {
				priceChange.setTextColor(Color.parseColor("#FF4444"));
			} else {
				priceChange.setTextColor(Color.parseColor("#75A800"));
			}
			chartNoData.setVisibility(View.GONE);
			openPrice.setVisibility(View.VISIBLE);
			maxPrice.setVisibility(View.VISIBLE);
			minPrice.setVisibility(View.VISIBLE);
			refPrice.setVisibility(View.VISIBLE);
			
			// Only the open line is wrapped with BidiFormatter.unicodeWrap; the high, low and
			// reference lines are set as plain concatenations.
			openPrice.setText(BidiFormatter.getInstance().unicodeWrap(getString(R.string.v_open) + " " + numberFormatter.format(item.open)));
			maxPrice.setText(getString(R.string.v_high) + " " + numberFormatter.format(item.high));
			minPrice.setText(getString(R.string.v_low) + " " + numberFormatter.format(item.low));
			refPrice.setText(getString(R.string.v_ref) + " " + numberFormatter.format(item.prevClose));
		} else {
			lastPrice.setText("");
			// The change field is reused to show the no-data message in grey, while the other
			// fields are emptied and hidden.
			priceChange.setTextColor(Color.parseColor("#666666"));
			priceChange.setText(getString(R.string.no_data));
			lastTime.setText("");
			openPrice.setText("");
			maxPrice.setText("");
			minPrice.setText("");
			refPrice.setText("");
			openPrice.setVisibility(View.GONE);
			maxPrice.setVisibility(View.GONE);
			minPrice.setVisibility(View.GONE);
			refPrice.setVisibility(View.GONE);
			chartNoData.setVisibility(View.VISIBLE);
		}
	}

	public void showLoading() {
		// Both loading methods do nothing without a view, so calls made before onCreateView or
		// after the view is gone leave the widgets alone.
		if (getView() != null) {
			chart.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoading() {
		if (getView() != null) {
			chart.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void consumeUpdate() {
		// Unlike updateRates, this only requires a non-null quote: a null date leaves the previous
		// timestamp text in place, and a missing quote changes nothing, not even the no-data
		// state.
		View v = getView();
		if (v != null) {
			TextView lastPrice = (TextView) v.findViewById(R.id.last_price);
			TextView priceChange = (TextView) v
					.findViewById(R.id.price_change);
			TextView lastTime = (TextView) v.findViewById(R.id.last_time);
			String ticker = ApplicationProperties.getInstance().getLeftSymbol()
			+ ApplicationProperties.getInstance().getRightSymbol();
			LastCurrencyData.CurrencyItem item = LastCurrencyData.getLastCurrencyData()
					.getItems().get(ticker);
			TextView openPrice = (TextView) v.findViewById(R.id.open_price);
			TextView maxPrice = (TextView) v.findViewById(R.id.max_price);
			TextView minPrice = (TextView) v.findViewById(R.id.min_price);
			TextView refPrice = (TextView) v
					.findViewById(R.id.reference_price);
			TextView chartNoData = (TextView) v
					.findViewById(R.id.chart_no_data);
			if (item != null) {
				chartNoData.setVisibility(View.GONE);
				openPrice.setVisibility(View.VISIBLE);
				maxPrice.setVisibility(View.VISIBLE);
				minPrice.setVisibility(View.VISIBLE);
				refPrice.setVisibility(View.VISIBLE);
				
				numberFormatter = ApplicationProperties.getInstance().getNumberFormatter(
						item.last);

				openPrice.setText(BidiFormatter.getInstance().unicodeWrap(getString(R.string.v_open) + " " + numberFormatter.format(item.open)));
				maxPrice.setText(getString(R.string.v_high) + " " + numberFormatter.format(item.high));
				minPrice.setText(getString(R.string.v_low) + " " + numberFormatter.format(item.low));
				refPrice.setText(getString(R.string.v_ref) + " " + numberFormatter.format(item.prevClose));
				
				// The previous price is read back from the displayed text before it is
				// overwritten. Text that Float.parseFloat cannot read, such as the empty string
				// left by the no-data state or a value with grouping separators, leaves the -1
				// sentinel, and then no flash happens.
				float prev = -1;
				try {
					prev = Float.parseFloat(lastPrice.getText().toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				lastPrice.setText(numberFormatter.format(item.last));
				if (item.change > 0) {
					if (!ApplicationProperties.getInstance().isRTL()) {
						priceChange.setText("+" + numberFormatter.format(item.change) + " (+"
								+ item.pcntChange + ")");
					} else {
						priceChange.setText("("+ApplicationProperties.getInstance().fixPercents("+"+item.pcntChange) + ") "+ApplicationProperties.getInstance().fixNumbers(
								"+"+numberFormatter.format(item.change)));
					}
				} else {
					if (!ApplicationProperties.getInstance().isRTL()) {
						priceChange.setText(numberFormatter.format(item.change) + " ("
								+ item.pcntChange + ")");
					} else {
						priceChange.setText("("+ApplicationProperties.getInstance().fixPercents(
								item.pcntChange) + ") "+ApplicationProperties.getInstance().fixNumbers(
								numberFormatter.format(item.change)));
					}
				}
				if (item.date != null) {
					lastTime.setText(formatter.format(item.date));
				}
				if (item.pcntChange.startsWith("-")) {
					priceChange.setTextColor(Color.parseColor("#FF4444"));
				} else {
					priceChange.setTextColor(Color.parseColor("#75A800"));
				}

				// The new price is formatted and then parsed, so both sides are compared at
				// display precision. For example, a previous 1.2345 and a new value displaying as
				// 1.2350 give a positive difference and a green flash. Equal displayed values
				// flash nothing.
				if (prev != -1) {
					float lastF = Float
							.parseFloat(numberFormatter
									.format(LastCurrencyData.getLastCurrencyData()
											.getItems()
											.get(ticker).last));
					// Each of the three fields gets a fresh transition drawable, which is then
					// read back and started over 1500 ms: green for a rise, red for a fall.
					if (lastF - prev > 0) {
						lastPrice
								.setBackgroundResource(R.drawable.green_to_white_c);
						priceChange
								.setBackgroundResource(R.drawable.green_to_white_c);
						lastTime
								.setBackgroundResource(R.drawable.green_to_white_c);
						TransitionDrawable background1 = (TransitionDrawable) lastPrice
								.getBackground();
						TransitionDrawable background2 = (TransitionDrawable) priceChange
								.getBackground();
						TransitionDrawable background3 = (TransitionDrawable) lastTime
								.getBackground();
						background1.startTransition(1500);
						background2.startTransition(1500);
						background3.startTransition(1500);
					}
					if (lastF - prev < 0) {
						lastPrice
								.setBackgroundResource(R.drawable.red_to_white_c);
						priceChange
								.setBackgroundResource(R.drawable.red_to_white_c);
						lastTime
								.setBackgroundResource(R.drawable.red_to_white_c);
						TransitionDrawable background1 = (TransitionDrawable) lastPrice
								.getBackground();
						TransitionDrawable background2 = (TransitionDrawable) priceChange
								.getBackground();
						TransitionDrawable background3 = (TransitionDrawable) lastTime
								.getBackground();
						background1.startTransition(1500);
						background2.startTransition(1500);
						background3.startTransition(1500);
					}
				}
			}
		}
		}
}
