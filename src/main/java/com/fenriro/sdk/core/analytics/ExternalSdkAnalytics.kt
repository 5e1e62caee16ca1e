package com.fenriro.sdk.core.analytics

/**
> JSON string format

```
{
  "name": "<event name>",
  "data": { } // any JSONObject if needed, otherwise remove this key-value pair
}
```
 */
const val TAG = "ExternalSdkAnalytics"
