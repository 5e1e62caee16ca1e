package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in (see FirebaseDynamicLinks): the link builder and its parameter groups, each group a set of the long
 * link's query parameters.
 */
public class DynamicLink {

    public static class Builder {
        private final Map<String, String> query = new LinkedHashMap<>();
        private String domainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            query.put("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            query.putAll(parameters.query);
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            query.putAll(parameters.query);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            query.putAll(parameters.query);
            return this;
        }

        /**
         * Unlike Firebase, which sends the long link to its server and gets a shortened one back,
         * this stub builds the long link locally and returns it as the short link, so the task
         * never fails for want of a network.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (domainUriPrefix == null || !query.containsKey("link")) {
                return Tasks.forException(new IllegalArgumentException("a link and a domain URI prefix are needed"));
            }
            Uri.Builder uri = Uri.parse(domainUriPrefix).buildUpon().path("/");
            for (Map.Entry<String, String> parameter : query.entrySet()) {
                uri.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
            return Tasks.forResult(new ShortDynamicLink(uri.build()));
        }
    }

    public static class AndroidParameters {
        final Map<String, String> query = new LinkedHashMap<>();

        public static class Builder {
            private final AndroidParameters parameters = new AndroidParameters();

            public Builder(String packageName) {
                parameters.query.put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                parameters.query.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public AndroidParameters build() {
                return parameters;
            }
        }
    }

    public static class IosParameters {
        final Map<String, String> query = new LinkedHashMap<>();

        public static class Builder {
            private final IosParameters parameters = new IosParameters();

            public Builder(String bundleId) {
                parameters.query.put("ibi", bundleId);
            }

            public Builder setMinimumVersion(String minimumVersion) {
                parameters.query.put("imv", minimumVersion);
                return this;
            }

            public Builder setAppStoreId(String appStoreId) {
                parameters.query.put("isi", appStoreId);
                return this;
            }

            public IosParameters build() {
                return parameters;
            }
        }
    }

    public static class SocialMetaTagParameters {
        final Map<String, String> query = new LinkedHashMap<>();

        public static class Builder {
            private final SocialMetaTagParameters parameters = new SocialMetaTagParameters();

            public Builder setTitle(String title) {
                parameters.query.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                parameters.query.put("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                parameters.query.put("si", imageUrl.toString());
                return this;
            }

            public SocialMetaTagParameters build() {
                return parameters;
            }
        }
    }
}
