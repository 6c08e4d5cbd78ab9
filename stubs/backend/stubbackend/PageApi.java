// Stand-in for the app's HTTP backend, which can't be had: the addresses of its web screens, "Home"
// getVIPUrl (the "more" service pages of the home screen's tiles) and "Ads" NewAdsDetail (the
// full-screen ad of an ad place), shaped after the app's ui/MainMoreH5Activity, ui/RemoteAdsActivity
// and their models. The pages are the stand-in's own small ones (state.theoryPages, served under
// /files/). State: theoryVipPages (svrID -> page), theoryAds (AdsPlace -> ad, with a Shown count).
package stubbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubbackend.AppApi.CODE_FAIL;
import static stubbackend.AppApi.obj;
import static stubbackend.AppApi.str;

final class PageApi {
    private PageApi() {
    }

    /**
     * Home/getVIPUrl: VipiconHomeModel {SessionKey, svrID} in; the page of that service of
     * state.vipIcons as ResponseRemoteTrainingModel {Url}. Needs a login.
     */
    static Object vipUrl(JsonObject body) throws StubError {
        TheoryApi.sessionUser(body);
        String svrId = str(body, "svrID", "");
        boolean listed = false;
        for (JsonElement icon : StubBackend.state().getAsJsonArray("vipIcons")) {
            listed |= svrId.equals(str(icon.getAsJsonObject(), "svrID", null));
        }
        String page = listed ? str(obj(StubBackend.state(), "theoryVipPages"), svrId, null) : null;
        if (page == null) {
            throw new StubError(CODE_FAIL, "该服务暂未开通");
        }
        JsonObject out = new JsonObject();
        out.addProperty("Url", StubBackend.fileUrl(page) + "?svrID=" + svrId);
        return out;
    }

    /**
     * Ads/NewAdsDetail: SendNewAdsDetail {AdsPlace, AdsId} in (the app always sends AdsId "AdsId");
     * the ad of that place as ResponseNewAdsDetail {adsid, adstick, adsvideotime, adsindexurl}.
     */
    static Object newAdsDetail(JsonObject body) throws StubError {
        JsonObject ad = obj(StubBackend.state(), "theoryAds").getAsJsonObject(str(body, "AdsPlace", ""));
        if (ad == null) {
            throw new StubError(CODE_FAIL, "该广告位暂无广告");
        }
        ad.addProperty("Shown", (ad.has("Shown") ? ad.get("Shown").getAsInt() : 0) + 1);
        JsonObject out = new JsonObject();
        out.addProperty("adsid", str(ad, "adsid", ""));
        out.addProperty("adstick", str(ad, "adstick", ""));
        out.addProperty("adsvideotime", ad.get("adsvideotime").getAsInt());
        out.addProperty("adsindexurl", StubBackend.fileUrl(str(ad, "page", "")));
        return out;
    }
}
