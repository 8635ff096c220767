// Stand-in for the Umeng share SDK's QQ share content.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
