/*
 * Loads a banner by launching a proxy activity, then relays the outcome to the owning
 * AdBannerLoader. The constructor registers this object as the application's ad listener and picks
 * a placement id from the configured ad size. The ready or failed callback posts a host task and
 * then unregisters, so one instance hears only one matching result.
 */
package unnamed;

import android.content.Intent;
import android.view.ViewGroup;

import com.telrato.android.TelratoApplication;
import com.telrato.android.addapptr.AddapptrProxy;

public final class AddapptrBannerController extends BannerAdLoader implements AdListener
{
    TelratoApplication app;
    AdBannerLoader host;
    private int bannerId;

    public AddapptrBannerController(AdBannerLoader host)
    {
	app = TelratoApplication.getInstance(host.context.getApplicationContext());
	this.host = host;

	String bannerMode = app.manager.getAdSize();

    	app.adListener = this;
	
	// Any ad size other than these two leaves bannerId at 0.
	if (bannerMode.equals("MEDIUM"))
	{
	    this.bannerId = app.mediumPlacementId;
	}
	else if (bannerMode.equals("BANNER"))
	{
	    this.bannerId = app.bannerPlacementId;
	}
    }

    @Override
    public final void load(final AdBannerLoader adLoader)
    {

	final Intent intent = new Intent(adLoader.context, AddapptrProxy.class);
	intent.putExtra("bannerID", bannerId);
	// NEW_TASK is needed because the loader's context need not be an activity.
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
		| Intent.FLAG_FROM_BACKGROUND);

	adLoader.context.startActivity(intent);
    }

    @Override
    public final ViewGroup getAdView()
    {
	return null;
    }

    @Override
    public final void onAdReady(int placementId)
    {
	if (bannerId == placementId)
	{
	    host.handler.postDelayed(host.resultTask, 0L);
	    // Unregisters so later results from any placement no longer reach this instance.
	    app.adListener = null;
	}
	
    }

    @Override
    public final void onAdFailed(int placementId)
    {
        if (bannerId == placementId)
        {
            host.handler.post(host.checkAndLoadTask);
            app.adListener = null;
        }
	
    }
}
