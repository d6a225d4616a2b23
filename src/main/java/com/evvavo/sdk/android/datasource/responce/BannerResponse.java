/*
 * The answer to a banner request that carried a banner, with the parsed banner and its token.
 */
package com.evvavo.sdk.android.datasource.responce;

import com.evvavo.sdk.android.datasource.dataobjects.Banner;

public class BannerResponse extends BaseResponse {
    public Banner banner;
    /**
     * Names this banner in the impression and click requests.
     */
    public String token;
}
