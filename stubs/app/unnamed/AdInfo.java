// Stand-in for the ad SDK's loaded-ad descriptor (the SDK can't be had): no ad is ever loaded.
package unnamed;

public class AdInfo {
}
