/*
 * Gives a concrete CiaAdView the same timer-driven ad refresh: while attached and focused, and
 * only when timerEnabled is set, a single Timer fires every intervalSeconds. Each tick logs,
 * copies location, category and item id from the first item of search through the setters when a
 * search is set, and posts refreshTask through handler. Detaching or losing focus logs and cancels
 * the timer, and all starting and stopping is synchronized on the view.
 */
package com.telrato.android.ad;

import android.os.Handler;

import com.telrato.android.ad.interfaces.CiaAdView;
import com.telrato.data.Item;
import com.telrato.data.Search;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.TelratoLog;

public class CiaAdViewImpl extends CiaAdView {
    private static CiaAdViewImpl instance = null;
    private Handler handler;
    private int intervalSeconds;
    private Runnable refreshTask;
    private boolean timerEnabled;
    private Search search;
    /**
     * Timer used for the refresh.
     */
    private Timer timer;
    /**
     * Location to search ads to
     */
    private String locCountry;
    private String locCity;
    private String locZip;
    /**
     * Category for the item to show ads for
     */
    private String category;
    /**
     * Item Id for the item to show ads for
     */
    private String guid;

    public void setSearch(Search search) {
        this.search = search;
    }
    
    /**
     * true starts the timer unless one is already running, and false cancels it if present;
     * nothing happens while timerEnabled is false.
     */
    private void updateTimer(boolean mode) {
        if (timerEnabled) {
            synchronized(this) {
                if (mode) {
                    if (timer == null) {
                        timer = new Timer();
                        // Delay and period are both intervalSeconds times 1000 as a long, e.g. 45
                        // gives 45000 ms; a non-positive interval makes Timer throw
                        // IllegalArgumentException.
                        timer.schedule(new TimerTask() {
                            // Runs on the Timer thread; the view refresh itself is only posted,
                            // not run here.
                            public final void run() {
                                TelratoLog.logDebug();
                                if (search != null) {
                                    Item firstItem = Search.getFirstItem(search);
                                    setLoc_country(Item.getCountry(firstItem));
                                    setLoc_city(Item.getCity(firstItem));
                                    setLoc_zip(Item.getZip(firstItem));
                                    setCategory(Item.getFirstCategory(firstItem));
                                    setGuid(firstItem.itemId);
                                }
                                handler.post(refreshTask);
                            }
                        }, ((long) intervalSeconds) * 1000, ((long) intervalSeconds) * 1000);
                    }
                } else if (timer != null) {
                    TelratoLog.logDebug();
                    timer.cancel();
                    // The cancelled Timer is dropped because a cancelled Timer can't take new
                    // tasks.
                    timer = null;
                }
            }
        }
    }

    /**
     * Focus gain starts the refresh, and focus loss stops it.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        updateTimer(hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
        getParent();
    }

    protected void onAttachedToWindow() {
        updateTimer(true);
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        updateTimer(false);
        super.onDetachedFromWindow();
    }
    public void setLoc_country(String value) {
        this.locCountry = value;
    }
    public void setLoc_city(String value) {
        this.locCity = value;
    }
    public void setLoc_zip(String value) {
        this.locZip = value;
    }
    public void setCategory(String value) {
        this.category = value;
    }
    public void setGuid(String value) {
        this.guid = value;
    }
    
    protected CiaAdViewImpl() {
        super(null);
    }
}
