/*
 * Builds the view for whichever screen MainActivity saved: settings, freeze frame, oxygen sensors,
 * the mode09 screen, trouble codes, monitors or live data. Each branch inflates its layout, sets
 * up its ad view, attaches adapters and listeners, and reads grid column counts from MainActivity
 * for the current orientation. The settings screen fills its controls from saved values and gives
 * them listeners that write changes back. Static helpers map tab buttons to display modes and keep
 * MainActivity's gauge and chart tables in step with their database rows; DragListener calls them
 * when a parameter moves between displays.
 */
package com.galravik.obdtest;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Iterator;
import java.util.Locale;

public final class DisplayFragment extends Fragment
{	
	// Maps a live data tab button to the display it stands for
	static DisplayMode getDisplayModeForView(View view)
	{
		// Any other id gives null, so dropping a parameter on a view that is not one of the three
		// tabs moves nothing.
		return view.getId() == R.id.tabChart ? DisplayMode.Chart
				: view.getId() == R.id.tabList ? DisplayMode.List : view.getId() == R.id.tabGauge ? DisplayMode.Gauge : null;
	}

	// Stores the parameter in the gauge or chart table and in the database
	static void saveEnabledParameter(ValueBlock param, String tableName)
	{
		// Does nothing under normalId. Only the table names "gauge" and "chart" are handled;
		// any other name is ignored.
		if(MainActivity.activeId != MainActivity.normalId)
		{
			PidIndexMap table;
			if(tableName.equals("gauge"))
			{
				table = MainActivity.gaugeParameters;
			}
			else if(tableName.equals("chart"))
			{
				table = MainActivity.chartParameters;
			}
			else
			{
				table = null;
			}
			if(table != null)
			{
				// The name id (nameValue) is narrowed to int and used both as the in-memory key and
				// as the row id in the database.
				int id = (int)param.nameValue.longValue;
				// The containsKey check stops a repeated drop of the same parameter from inserting
				// a second row. The map entry is added before the SQL runs, so if the insert
				// throws, the parameter stays in the in-memory table.
				if(!table.containsKey(id))
				{
					try
					{
						table.put(id, param.ids);
						// The ids are stored as a single comma-joined text value; for example, ids
						// 12 and 13 become the text 12,13.
						String values = TextUtils.join(",", param.ids);
						// Locale.US keeps the %d output in ASCII digits whatever the device
						// locale, so the SQL stays parseable.
						MainActivity.database.execSQL(String.format(Locale.US, "INSERT INTO %s values (%d, '%s');", tableName,
								Integer.valueOf(id), values));
					}
					catch(SQLiteException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	// Removes the parameter from the gauge or chart table and from the database
	static void deleteEnabledParameter(ValueBlock param, String tableName)
	{
		// Same rules as saveEnabledParameter: nothing happens under normalId or for a table
		// name other than "gauge" or "chart".
		if(MainActivity.activeId != MainActivity.normalId)
		{
			PidIndexMap table;
			if(tableName.equals("gauge"))
			{
				table = MainActivity.gaugeParameters;
			}
			else if(tableName.equals("chart"))
			{
				table = MainActivity.chartParameters;
			}
			else
			{
				table = null;
			}
			if(table != null)
			{
				int id = (int)param.nameValue.longValue;
				// Only a parameter already in the table is removed, so deleting an absent one runs
				// no SQL.
				if(table.containsKey(id))
				{
					table.remove(Integer.valueOf(id));
					try
					{
						// _dbi is matched against the same narrowed id that saveEnabledParameter
						// wrote as the row id.
						MainActivity.database.execSQL(String.format(Locale.US, "DELETE FROM %s WHERE _dbi = %d;", tableName,
								Integer.valueOf(id)));
					}
					catch(SQLiteException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	public DisplayFragment()
	{
		super();
		// A retained fragment keeps this instance when the activity is re-created, for example on
		// rotation.
		setRetainInstance(true);
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Other screens have no live display to restore.
		if (MainActivity.getScreen() == ObdService.LIVE_DATA)
		{	
			// Shows the saved live view (list, gauge or chart) and selects its tab
			MainActivity.restoreLiveDisplay(MainActivity.getLiveScreen());
		}
	}

	/**
	 * Each control starts from the value MainActivity holds and gets a listener that writes
	 * changes back.
	 */
	private View createSettingsView(LayoutInflater inflater, ViewGroup container)
    {
        View v = inflater.inflate(R.layout.pref_root, container, false);
        
        Button interfaceBtn = (Button)v.findViewById(R.id.prefInterface);
        Button deviceBtn = (Button)v.findViewById(R.id.prefDevice);
        Button prefProtocol = (Button)v.findViewById(R.id.prefProtocol);
        Button ignoreBytesButton = (Button)v.findViewById(R.id.prefIgnoreKeyBytes);
        LinearLayout protocolLayout = (LinearLayout)v.findViewById(R.id.prefProtocolParams);
        LinearLayout layoutBluetooth = (LinearLayout)v.findViewById(R.id.layoutBluetooth);
        LinearLayout layoutWiFi = (LinearLayout)v.findViewById(R.id.layoutWiFi);
        EditText wiFiPort = (EditText)v.findViewById(R.id.prefWiFiPort);
        EditText wiFiIp = (EditText)v.findViewById(R.id.prefWiFiIp);
        TextView screenTitle = (TextView)v.findViewById(R.id.screenTitle);
        Button purchaseButton = (Button)v.findViewById(R.id.buttonPurchase);
        
        CheckBox connectOnStartCheckBox = (CheckBox)v.findViewById(R.id.checkConnectOnStart);

        // The ad is hidden when activeId is secondaryId or tertiaryId.
        setupAd(v, R.id.adView2);
        
        String title = getString(R.string.title_pro);
        
        // These defaults give the pro title and a visible purchase button. secondaryId and
        // tertiaryId change both, and any other id keeps them.
        int purchaseVisibility = View.VISIBLE;
        // Locks on the current activeId object; the comparisons below are by reference.
        synchronized(MainActivity.activeId)
        {
        	// Example: with activeId == secondaryId and isUpgraded() false, the title becomes
        	// title_donate and purchaseVisibility becomes GONE.
        	if(MainActivity.activeId != MainActivity.normalId
        		&& MainActivity.activeId != MainActivity.quaternaryId)
        	{
        		if(MainActivity.activeId == MainActivity.secondaryId)
        		{
        			title = MainActivity.isUpgraded() ? getString(R.string.title_upgraded) : getString(R.string.title_donate);
        			purchaseVisibility = View.GONE;
        		}
        		else if(MainActivity.activeId == MainActivity.tertiaryId)
        		{
        			title = MainActivity.isUpgraded() ? getString(R.string.title_upgraded) : getString(R.string.title_free);
        			purchaseVisibility = View.GONE;
        		}
        	}
        	else
        	{
        		title = getString(R.string.title_pro);
        		purchaseVisibility = View.VISIBLE;
        	}
        }

        screenTitle.setText(title);
        
        boolean purchased = false;
        // A non-empty vehicleInfo decides whether the button uses purchaseVisibility. When it is
        // empty, the button is hidden whatever activeId is and gets the error listener.
        synchronized(MainActivity.vehicleInfo)
        {
        	if(MainActivity.vehicleInfo.size() > 0)
        	{
        		purchased = true;
        	}
        }
        
        // Replaced each time the settings view is built, and stored statically on MainActivity
        // even when the button does not use it.
        MainActivity.clickListener = new PurchaseClickListener(MainActivity.instance);
        if(purchased)
        {
        	purchaseButton.setVisibility(purchaseVisibility);
        	purchaseButton.setOnClickListener(MainActivity.clickListener);
        }
        else
        {
        	purchaseButton.setVisibility(View.GONE);
        	PlayStoreErrorListener listener = new PlayStoreErrorListener(this);
        	purchaseButton.setOnClickListener(listener);
        }
        
        int savedPort = MainActivity.getWifiPort();
        // Locale.US keeps the port digits in ASCII so the port filter and later parsing see plain
        // numbers.
        wiFiPort.setText(String.format(Locale.US, "%d", savedPort));
        // setFilters replaces any filters declared in the layout, so only this filter applies to
        // the port field.
        wiFiPort.setFilters(new InputFilter[]
        {
        	new PortInputFilter(this)
        });
        wiFiIp.setText(MainActivity.getWifiIpAddress());
        wiFiIp.setFilters(new InputFilter[]
        {
        	new IpAddressInputFilter(this)
        });
        
        ConnectionType savedInterface = MainActivity.getElm327Interface();
        interfaceBtn.setText(savedInterface.toString());
        // Only UseBluetooth shows the Bluetooth row; every other connection type shows the Wi-Fi
        // row.
        if(savedInterface == ConnectionType.UseBluetooth)
        {
        	layoutBluetooth.setVisibility(View.VISIBLE);
        	layoutWiFi.setVisibility(View.GONE);
        }
        else
        {
        	layoutBluetooth.setVisibility(View.GONE);
        	layoutWiFi.setVisibility(View.VISIBLE);
        }
        
        // The listener gets both rows and the IP field so that a change of interface can switch
        // which row is shown.
        interfaceBtn.setOnClickListener(new InterfaceSelectListener(this,
				interfaceBtn, layoutWiFi, layoutBluetooth, wiFiIp));

        deviceBtn.setText(MainActivity.getBluetoothDevice());
        deviceBtn.setOnClickListener(new BluetoothClickListener(this, deviceBtn));

        // The order matters: trueLabel is the first choice (index 0), and ChoiceListener maps
        // index 0 to ignoring key bytes.
        final String trueLabel = getString(R.string.title_true);
        final String falseLabel = getString(R.string.title_false);
        // Built once and shared: the switch below attaches it for the ISO protocols, and
        // ProtocolClickListener receives it together with both labels and the protocol row.
        ChoiceDialogClickListener ignoreBytesClick = new ChoiceDialogClickListener(this, trueLabel, falseLabel, ignoreBytesButton);

        Protocol savedProtocol = MainActivity.getProtocol();
        prefProtocol.setText(savedProtocol.toString());

        prefProtocol.setOnClickListener(new ProtocolClickListener(
			this, prefProtocol, protocolLayout, ignoreBytesButton, trueLabel, falseLabel, ignoreBytesClick));

        // Only ISO 9141 and ISO 14230 5-baud init show the ignore-key-bytes row. Other protocols
        // hide it and clear its listener so the hidden button does nothing.
        switch (savedProtocol)
        {            
            case ISO9141:
            case ISO14230_5BAUD:
                protocolLayout.setVisibility(View.VISIBLE);
                // The saved flag picks the label, so true shows trueLabel, matching index 0 in the
                // choice dialog.
                boolean savedIgnoreKeyBytes = MainActivity.getIsoIgnoreKeyBytes();
                ignoreBytesButton.setText(savedIgnoreKeyBytes ? trueLabel : falseLabel);
                ignoreBytesButton.setOnClickListener(ignoreBytesClick);
                break;
            default:
                protocolLayout.setVisibility(View.GONE);
                ignoreBytesButton.setOnClickListener(null);
        }
        
        // Setup WiFi IP listener
        InputFocusListener focusListener = new InputFocusListener(this, wiFiPort, wiFiIp);
        // One listener serves both fields, and it is given references to both.
        wiFiPort.setOnFocusChangeListener(focusListener);
        wiFiIp.setOnFocusChangeListener(focusListener);

        // Immediately connect on startup or not
        connectOnStartCheckBox.setChecked(MainActivity.isConnectOnStart());
        // The box is checked from the saved value before the listener is set, so the initial
        // setChecked does not trigger the listener.
        connectOnStartCheckBox.setOnCheckedChangeListener(new FeatureToggleListener(this));
        
        return v;
    }

	/**
	 * Shows and loads an ad unless activeId is secondaryId or tertiaryId, where the view is hidden.
	 * The view is returned in both cases. The layout must contain resourceId.
	 */
	private static AdView setupAd(View v, int resourceId)
	{
        // The layout passed in must hold an AdView under resourceId, or the cast fails.
        AdView adView = ((AdView)v.findViewById(resourceId));
        synchronized(MainActivity.activeId)
        {
        	if(MainActivity.activeId != MainActivity.secondaryId
               	  && MainActivity.activeId != MainActivity.tertiaryId)
        	{
        		AdRequest adRequest = new AdRequest.Builder().build();
        		adView.setVisibility(View.VISIBLE);
        		adView.loadAd(adRequest);
        		adView.setAdListener(MainActivity.getAdListener());
        	}
        	else
        	{
        		adView.setVisibility(View.GONE);
        	}
        }
		return adView;
	}

    /**
     * The whole build runs while holding sessionLock, the same lock DragListener takes around
     * session changes, so the code groups cannot change while counts and adapters are set up.
     */
    private View createPagerView(LayoutInflater inflater, ViewGroup container)
    {
	synchronized(MainActivity.sessionLock)
	{	
    	int screen = R.layout.pref_dtc;
        View v = inflater.inflate(screen, container, false);  
        setupAd(v, R.id.adDtc);

        // The returned session is not used here; the trouble codes are read from
        // MainActivity.getCurrentSession() below.
        MainActivity.getCurrentSession();

        // Each count stays 0 when the session, its groups or that group is null, so that tab shows
        // 0.
        int countA = 0;
        int countB = 0;
        int countC = 0;
        
        // We need to grab a reference to the trouble codes types here
        // so we can display the number of trouble codes on the tabs
        DiagnosticData data = MainActivity.getCurrentSession();
        if(data != null && data.dtcGroups != null)
        {
        	if(data.dtcGroups.firstGroup != null) countA = data.dtcGroups.firstGroup.countCodes();
        	if(data.dtcGroups.secondGroup != null) countB = data.dtcGroups.secondGroup.countCodes();
        	if(data.dtcGroups.thirdGroup != null) countC = data.dtcGroups.thirdGroup.countCodes();
        }
        
        TabHost tabs = ((TabHost)v.findViewById(R.id.tabHost));
        tabs.setup();
        
        // Tabs are added in the order A, B, C, and setCurrentTab(0) below selects A.
        TabHost.TabSpec tab1 = tabs.newTabSpec("tag0");
        tab1.setContent(R.id.ecuA);
        tab1.setIndicator(MainActivity.makeTabView(R.string.title_ecu_a, countA));
        tabs.addTab(tab1);
        
        TabHost.TabSpec tab2 = tabs.newTabSpec("tag1");
        tab2.setContent(R.id.ecuB);
        tab2.setIndicator(MainActivity.makeTabView(R.string.title_ecu_b, countB));
        tabs.addTab(tab2);
        
        TabHost.TabSpec tab3 = tabs.newTabSpec("tag2");
        tab3.setContent(R.id.ecuC);
        tab3.setIndicator(MainActivity.makeTabView(R.string.title_ecu_c, countC));
        tabs.addTab(tab3);

        // This runs after all three tabs are added, so getTabCount covers each of them.
        for(int i = 0; i < tabs.getTabWidget().getTabCount(); i++)
        {
            TextView textView = 
                (TextView)tabs.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
            textView.setTextAppearance(MainActivity.instance, R.style.TabText);
        }
        tabs.setCurrentTab(0);

        GridView gridA = (GridView)v.findViewById(R.id.isoA);
        GridView gridMfrA = (GridView)v.findViewById(R.id.mfrA);
        GridView gridB = (GridView)v.findViewById(R.id.isoB);
        GridView gridMfrB = (GridView)v.findViewById(R.id.mfrB);
        GridView gridC = (GridView)v.findViewById(R.id.isoC);
        GridView gridMfrC = (GridView)v.findViewById(R.id.mfrC);
        
        String selectedManufacturer = MainActivity.getManufacturer();
        
        ViewPager pager = (ViewPager)v.findViewById(R.id.dtcPager);
        pager.setAdapter(new BrandPagerAdapter());
        // Keys are walked in tableInfos' own key order. The loop stops right after the match, so
        // pageNumber is the match's position; with no match it ends equal to the map's size.
        Iterator<String> manufacturers = MainActivity.tableInfos.keySet().iterator();
        int pageNumber = 0;
        while(manufacturers.hasNext() && !manufacturers.next().equals(selectedManufacturer))
        {
        	pageNumber++;
        }
        pager.setClipChildren(false);
        pager.setOnPageChangeListener(new PagerChangeListener(this));
        // Example: with 3 manufacturers and the selection at index 1, the item is 3 * 50 + 1 =
        // 151, and 151 mod 3 gives back index 1.
        pager.setCurrentItem(MainActivity.tableInfos.size() * 50 + pageNumber);
		
        final LinearLayout dtc = (LinearLayout)v.findViewById(R.id.dtcPage);
        BrandPagerAdapter bpa = (BrandPagerAdapter)pager.getAdapter();

		// We need to alter layouts based on orientation to achieve what we need
		int colCount = 5;
		LinearLayout.LayoutParams pagerParams = null;
		LinearLayout.LayoutParams tabParams = null;
		switch(getResources().getConfiguration().orientation)
    	{
        	case Configuration.ORIENTATION_PORTRAIT:
        		dtc.setOrientation(LinearLayout.VERTICAL);
        		// The size along the split is 0, so the weights decide it: the pager gets 1/6 and
        		// the tabs 5/6, by height in portrait and by width in landscape.
        		pagerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
				tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5);
				colCount = MainActivity.getDtcColumnsPortrait();
				// Tells the adapter which orientation its pages are laid out for.
				bpa.orientation = Configuration.ORIENTATION_PORTRAIT;
        		break;
        		
        	case Configuration.ORIENTATION_LANDSCAPE:
        		dtc.setOrientation(LinearLayout.HORIZONTAL);
        		pagerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
				tabParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 5);
				colCount = MainActivity.getDtcColumnsLandscape();
				bpa.orientation = Configuration.ORIENTATION_LANDSCAPE;
				break;
    	}
		pager.setLayoutParams(pagerParams);
		tabs.setLayoutParams(tabParams);
        
        // Each group A, B and C gets two grids: one for ISO/SAE-controlled codes and one for
        // manufacturer-controlled codes.
        gridA.setAdapter(new DtcGridAdapter(MainActivity.instance, DtcGroupType.A, DtcCategory.IsoSaeControlled));
        gridMfrA.setAdapter(new DtcGridAdapter(MainActivity.instance, DtcGroupType.A, DtcCategory.ManufacturerControlled));
        gridB.setAdapter(new DtcGridAdapter(MainActivity.instance, DtcGroupType.B, DtcCategory.IsoSaeControlled));
        gridMfrB.setAdapter(new DtcGridAdapter(MainActivity.instance, DtcGroupType.B, DtcCategory.ManufacturerControlled));
        gridC.setAdapter(new DtcGridAdapter(MainActivity.instance, DtcGroupType.C, DtcCategory.IsoSaeControlled));
        gridMfrC.setAdapter(new DtcGridAdapter(MainActivity.instance, DtcGroupType.C, DtcCategory.ManufacturerControlled));
        
        gridA.setNumColumns(colCount);
        gridMfrA.setNumColumns(colCount);
        
        gridB.setNumColumns(colCount);
        gridMfrB.setNumColumns(colCount);
        
        gridC.setNumColumns(colCount);
        gridMfrC.setNumColumns(colCount);
        
        v.invalidate();
        return v;
	}
    }
	
	/**
	 * A screen without a case leaves v null, so the fragment shows no view.
	 */
	@Override
	public final View onCreateView(
		LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final ObdService screen = MainActivity.getSavedScreen();
		
		MainActivity.updateActionBarTitle();

		View v = null;
		MainActivity.needsMode09Refresh = Boolean.FALSE;
		switch (screen)
		{		
			case SETTINGS:
				v = createSettingsView(inflater, container);
				break;
			case FREEZE_FRAME:
				v = inflater.inflate(R.layout.freeze, container, false);
				
				Spinner frames = (Spinner)v.findViewById(R.id.spinnerFrames);
				// The spinner selects which freeze frame is shown.
				frames.setAdapter(new FrameSpinnerAdapter(MainActivity.instance));
				
				GridView list = (GridView)v.findViewById(R.id.freeze_list);
				
				LiveDataAdapter adapt = new LiveDataAdapter(getActivity());
				
		        // Setup AdMob        
		        setupAd(v, R.id.adFreeze);
		        		        
				list.setAdapter(adapt);
				
				// There is no default case, so any other orientation keeps the column count from
				// the layout.
				switch(getResources().getConfiguration().orientation)
		    	{
		        	case Configuration.ORIENTATION_PORTRAIT:
		        		list.setNumColumns(MainActivity.getFreezeColumnsPortrait());
		        		break;

		        	case Configuration.ORIENTATION_LANDSCAPE:
						list.setNumColumns(MainActivity.getFreezeColumnsLandscape());
				break;
		    	}
		    	break;
				
			case OXYGEN_SENSORS:
				v = inflater.inflate(R.layout.oxygen, container, false);
				Spinner bankSpinner = (Spinner)v.findViewById(R.id.spinnerO2BankTitle);
				
		        // Setup AdMob
		        setupAd(v, R.id.adOxygen);
				
				GridView gv = (GridView)v.findViewById(R.id.oxygenSensorGrid);				
				bankSpinner.setAdapter(new BankSensorAdapter());
				// The selection listener is given the sensor grid that the bank spinner controls.
				bankSpinner.setOnItemSelectedListener(new GridItemSelectListener(this, gv));
				
				DataListAdapter dlAd = new DataListAdapter(MainActivity.instance);
				gv.setAdapter(dlAd);
				
				v.invalidate();
				
		    	switch(getResources().getConfiguration().orientation)
		    	{
		        	case Configuration.ORIENTATION_PORTRAIT:
		        		gv.setNumColumns(MainActivity.getOxygenColumnsPortrait());
		        		break;

		        	case Configuration.ORIENTATION_LANDSCAPE:
				gv.setNumColumns(MainActivity.getOxygenColumnsLandscape());
				break;
		    	}
				
		    	break;
			  
			case VIN_CALID_CVN_PERF:
			
				v = inflater.inflate(R.layout.mode09, container, false);
		        setupAd(v, R.id.adMode09);

				// 1 column is used only when the orientation is neither portrait nor landscape.
				int colCount = 1;
				GridView modeGrid = (GridView)v.findViewById(R.id.grid_mode09);
				
				switch(getResources().getConfiguration().orientation)
		    	{
		        	case Configuration.ORIENTATION_PORTRAIT:
		        		colCount = MainActivity.getMode09ColumnsPortrait();
		        		break;

		        	case Configuration.ORIENTATION_LANDSCAPE:
		        		colCount = MainActivity.getMode09ColumnsLandscape();
						break;
		    	}
		        
				modeGrid.setNumColumns(colCount);
				modeGrid.setAdapter(new KeyValueAdapter());
				
			break;
			
      		case DTCS:
				v = createPagerView(inflater, container);
        	break;

			case MONITORS:
				v = inflater.inflate(R.layout.monitors, container, false);
		        setupAd(v, R.id.adMonitors);
				GridView monitorsView = (GridView)v.findViewById(R.id.gridViewMonitors);
				monitorsView.setAdapter(new MonitorsAdapter());
				switch(getResources().getConfiguration().orientation)
		    	{
		        	case Configuration.ORIENTATION_PORTRAIT:
		        		monitorsView.setNumColumns(MainActivity.getMonitorsColumnsPortrait());
		        		break;
		        		
		        	case Configuration.ORIENTATION_LANDSCAPE:
		        		monitorsView.setNumColumns(MainActivity.getMonitorsColumnsLandscape());
		        		break;
		    	}
				break;
				
			case LIVE_DATA:

		        // Display, parameter selector, and chart view datagrid
				v = inflater.inflate(R.layout.live_data, container, false);
				// The tab buttons are looked up inside adAndChartLayout, and the chart and its
				// list inside chartsContainer.
				LinearLayout adAndChartLayout = (LinearLayout)v.findViewById(R.id.adAndChartLayout);
				GridView datalistGrid = (GridView)v.findViewById(R.id.grid_live);
				LinearLayout chartsContainer = (LinearLayout)v.findViewById(R.id.chart_scroller);
				GridView gaugeGrid = (GridView)v.findViewById(R.id.gaugeGrid);
				ChartView chartView = (ChartView)chartsContainer.findViewById(R.id.chart_view);
				ListView chartList = (ListView)chartsContainer.findViewById(R.id.chart_list);
				Button chartTab = (Button)adAndChartLayout.findViewById(R.id.tabChart);
				Button gaugeTab = (Button)adAndChartLayout.findViewById(R.id.tabGauge);
				Button listTab = (Button)adAndChartLayout.findViewById(R.id.tabList);
				
				Activity activity = getActivity();
				
				GaugeAdapter gaugeAdapter = new GaugeAdapter(activity);
				
		        setupAd(v, R.id.adLive);

				// Kept in MainActivity.dragListener rather than set on a view here; it shares
				// gaugeAdapter with gaugeGrid so that removing a gauge refreshes this grid.
				DragListener dragListener = new DragListener(this, gaugeAdapter);
				MainActivity.dragListener = dragListener;
				
				gaugeGrid.setAdapter(gaugeAdapter);
				
				// A long press on a gauge is handled by GaugeLongClickListener.
				gaugeGrid.setOnItemLongClickListener(new GaugeLongClickListener(this));

				chartList.setAdapter(new ChartListAdapter());
	        	
		    	switch(getResources().getConfiguration().orientation)
		    	{
		        	case Configuration.ORIENTATION_PORTRAIT:
				{
					chartsContainer.setOrientation(LinearLayout.VERTICAL);
					
					// Chart weight 2 against list weight 1 gives the chart two thirds of the
					// container: stacked vertically in portrait, side by side in landscape.
					LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					0);
					chartParams.weight = 2;

					LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						0);
					listParams.weight = 1;

					chartView.setLayoutParams(chartParams);
					chartList.setLayoutParams(listParams);
					
					gaugeGrid.setNumColumns(MainActivity.getLiveGaugeColumnsPortrait());
					
		        	datalistGrid.setNumColumns(MainActivity.getLiveListColumnsPortrait());
				}	break;

		        	case Configuration.ORIENTATION_LANDSCAPE:
				{
					chartsContainer.setOrientation(LinearLayout.HORIZONTAL);
					
					LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(
				0,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					chartParams.weight = 2;

					LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				0,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					listParams.weight = 1;

					chartView.setLayoutParams(chartParams);
					chartList.setLayoutParams(listParams);
					
					gaugeGrid.setNumColumns(MainActivity.getLiveGaugeColumnsLandscape());
					
		        	datalistGrid.setNumColumns(MainActivity.getLiveListColumnsLandscape());
				}	break;
				
		        // Other orientations keep the sizes and column counts from the layout.
		        default:
		        	break;
		    	}        

		        
				// Each tab button gets its own listener so the chart, gauge and list displays can
				// be switched.
				ChartTabClickListener chartTabListener = new ChartTabClickListener(this);
		        chartTab.setOnClickListener(chartTabListener);
		        
		        GaugeTabClickListener gaugeTabListener = new GaugeTabClickListener(this);
		        gaugeTab.setOnClickListener(gaugeTabListener);

		        ListTabClickListener listTabListener = new ListTabClickListener(this);
		        listTab.setOnClickListener(listTabListener);
		        
			Activity datalistActivity = getActivity();
			LiveDataListAdapter adapter = new LiveDataListAdapter(datalistActivity);

			// The list display's grid is given the live data list adapter.
			datalistGrid.setAdapter(adapter);
			break;

			default:
				break;
		}

		return v;
	}
}
