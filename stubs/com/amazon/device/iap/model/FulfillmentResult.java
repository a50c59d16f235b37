// Stand-in for the Amazon Appstore In-App Purchasing SDK v2 model class of the same name. The SDK
// is not in any registry reachable here, so this is a small value class of our own with the
// members the app reads.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED, UNAVAILABLE
}
