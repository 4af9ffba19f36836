package unnamed;

import android.content.Intent;
import android.view.ViewGroup;

import com.telrato.android.TelratoApplication;
import com.telrato.android.addapptr.AddapptrProxy;

public final class AddapptrBannerController extends BannerAdLoader implements AdListener
{
    TelratoApplication app;
    AdBannerLoader slot;
    private int bannerType;

    public AddapptrBannerController(AdBannerLoader slot)
    {
	app = TelratoApplication.getInstance(slot.context.getApplicationContext());
	this.slot = slot;

	String bannerMode = app.manager.getAdSize();

    	app.adListener = this;
	
	if (bannerMode.equals("MEDIUM"))
	{
	    this.bannerType = app.mediumPlacementId;
	}
	else if (bannerMode.equals("BANNER"))
	{
	    this.bannerType = app.bannerPlacementId;
	}
    }

    @Override
    public final void load(final AdBannerLoader adLoader)
    {

	final Intent intent = new Intent(adLoader.context, AddapptrProxy.class);
	intent.putExtra("bannerID", bannerType);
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
	if (bannerType == placementId)
	{
	    slot.handler.postDelayed(slot.resultTask, 0L);
	    app.adListener = null;
	}
	
    }

    @Override
    public final void onAdFailed(int placementId)
    {
        if (bannerType == placementId)
        {
            slot.handler.post(slot.checkAndLoadTask);
            app.adListener = null;
        }
	
    }
}
