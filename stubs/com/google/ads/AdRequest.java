// Stand-in for the ad SDK's AdRequest, which no registry serves.
package com.google.ads;

/**
 * An empty class here, unlike the SDK's request, which carries request options.
 */
public class AdRequest {
}
