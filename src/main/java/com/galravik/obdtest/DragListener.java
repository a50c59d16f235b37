/*
 * Moves a live-data parameter between the list, gauge and chart displays when it is dropped on one
 * of their tab buttons. The source is MainActivity's current display mode, and the target comes
 * from the tab's view id. A drop adds the parameter to the chart history or the gauge groups only
 * while that display is below its maximum, saves it, and then removes it from a chart or gauge
 * source. The list accepts every drop and keeps its own items.
 */
package com.galravik.obdtest;

import android.view.DragEvent;
import android.view.View;

final class DragListener implements View.OnDragListener
{
	final DisplayFragment fragment;
	final GaugeAdapter adapter;
	
	DragListener(DisplayFragment fragment, GaugeAdapter adapter)
	{
		this.fragment = fragment;
		this.adapter = adapter;
	}
	
    @Override
    public final boolean onDrag(View v, DragEvent event)
    {
	switch (event.getAction()) 
	{
	    case DragEvent.ACTION_DRAG_STARTED:
	        break;
	        
	    case DragEvent.ACTION_DRAG_ENTERED:
	    	
	    	DisplayMode target = DisplayFragment.getDisplayModeForView(v);
	    	
			if(MainActivity.getDisplayMode() != target && target == DisplayMode.Chart)
			{
				int chartCount = MainActivity.getMaximumCharts();
				synchronized(MainActivity.sessionLock)
				{
					chartCount = MainActivity.getCurrentSession().catalog.history.size();
				}
			}
	        break;
	        
	    case DragEvent.ACTION_DRAG_EXITED:
	    	
	    	DisplayMode to = DisplayFragment.getDisplayModeForView(v);
	    	DisplayMode from = MainActivity.getDisplayMode();
	    	
	    	if(from == to) break;
	    	
			break;

	    case DragEvent.ACTION_DROP:
	    	
	        // localState is matched against the three cell types; any other object leaves param
	        // null.
	        Object localState = event.getLocalState();
	        
	        ValueBlock param = null;
	        
	        DisplayMode sender = MainActivity.getDisplayMode();
	        DisplayMode receiver = DisplayFragment.getDisplayModeForView(v);
	        
	        if(localState instanceof LiveDataGridCell)
	        {
		    LiveDataGridCell cell = (LiveDataGridCell)localState;
		    param = cell.item;
	        }
	        else if(localState instanceof ChartListCell)
	        {
				ChartListCell cell = (ChartListCell)localState;
				param = cell.item;
	        }
	        else if(localState instanceof GaugeGridCell)
	        {
				GaugeGridCell cell = (GaugeGridCell)localState;
				param = cell.entry.getKey();
	        }
	        
	        // Dropping on the display the parameter came from changes nothing.
	        if(sender == receiver) break;
			
			boolean success = false;
			
			if(receiver == DisplayMode.Chart)
			{
				final int maxCharts = MainActivity.getMaximumCharts();
				int chartCount = maxCharts;
				synchronized(MainActivity.sessionLock)
				{
					// The count and the add share one sessionLock block, so no other thread can
					// take the last slot in between. Example: with a maximum of 4, a history of 3
					// accepts the drop, while a history of 4 rejects it and the source keeps the
					// parameter.
					chartCount = MainActivity.getCurrentSession().catalog.history.size();
					if(chartCount < maxCharts)
					{
						MainActivity.getCurrentSession().catalog.history.addSample(param);
						DisplayFragment.saveEnabledParameter(param, "chart");
						success = true;
					}
				}
			}
			else if(receiver == DisplayMode.Gauge)
			{
				final int maxGauges = MainActivity.getMaximumGauges();
				int gaugeCount = maxGauges;
				synchronized(MainActivity.sessionLock)
				{
					gaugeCount = MainActivity.getCurrentSession().catalog.pidGroups.size();
					if(gaugeCount < maxGauges)
					{
						MainActivity.getCurrentSession().catalog.pidGroups.put(param, new ValueRangeHolder());
						DisplayFragment.saveEnabledParameter(param, "gauge");
						success = true;
					}
				}
			}
			else if(receiver == DisplayMode.List)
				success = true;
			
			// The parameter is removed from its source only after the target accepts it, so a
			// rejected drop leaves it where it was.
			if(success == true)
			{
				// Remove the parameter from the display it was dragged from
				if(sender == DisplayMode.Chart)
				{
					synchronized(MainActivity.sessionLock)
					{
						MainActivity.getCurrentSession().catalog.history.remove(param);
						DisplayFragment.deleteEnabledParameter(param, "chart");
					}
				}
				else if(sender == DisplayMode.Gauge)
				{
					synchronized(MainActivity.sessionLock)
					{
						MainActivity.getCurrentSession().catalog.pidGroups.remove(param);
						// Notifying the adapter makes the gauge grid drop the cell for the removed
						// entry.
						adapter.notifyDataSetChanged();
						DisplayFragment.deleteEnabledParameter(param, "gauge");
					}
				}
				else if(sender == DisplayMode.List)
				{
					// Items dragged from the list are not removed from it
				}
			}
	        
	        break;

	    case DragEvent.ACTION_DRAG_ENDED:
	    default:
	    	break;
	}
	// Returning true for every event, including ACTION_DRAG_STARTED, keeps this view receiving the
	// rest of the drag.
	return true;
    }
}
