/*
 * Exchanges a social-provider access token for a LoginInfo and defines the social providers that
 * can be named. Each login method starts the exchange through Server and waits with
 * FutureUtils.ifCompleted. It then hands the Either result to MainThreadScheduler.schedule, so the
 * callback runs from the scheduled task instead of directly on the thread that completed the
 * future. SocialProvider is a closed set of named constants. Its parse method looks a name up in a
 * lazily built set of those constants, kept by a nested holder class.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public final class LoginUtils {
    @AnyThread
    public static void loginWithSocialTokenAsync(@NonNull final SocialProvider provider,
                                                 @NonNull final String providerAccessToken,
                                                 @NonNull final LoginUuid suggestedUserUuid,
                                                 @NonNull final Consumer<Either<Error, LoginInfo>> callback) {
        // Returns at once. The provider is sent by its name, the suggested user is given as a
        // login UUID, and the last argument is null. Failure and success both reach the same
        // callback, as the two sides of the Either.
        FutureUtils.ifCompleted(
                Server.socialAccessTokenToLoginInfoAsync(provider.getName(), providerAccessToken, suggestedUserUuid, null),
                (result) -> MainThreadScheduler.schedule(() -> callback.accept(result))
        );
    }

    @AnyThread
    public static void loginWithSocialTokenAsync(@NonNull final SocialProvider provider,
                                                 @NonNull final String providerAccessToken,
                                                 @NonNull final OAuth2ClientId suggestedUserClientId,
                                                 @NonNull final Consumer<Either<Error, LoginInfo>> callback) {
        // Same flow as the UUID overload, but the suggested user is given as an OAuth2 client id.
        // The compiler picks the matching Server overload from that argument's type.
        FutureUtils.ifCompleted(
                Server.socialAccessTokenToLoginInfoAsync(provider.getName(), providerAccessToken, suggestedUserClientId, null),
                (result) -> MainThreadScheduler.schedule(() -> callback.accept(result))
        );
    }

    /**
     * Providers are compared by identity, since equals is not overridden. parse returns the shared
     * constants, so comparisons against them hold.
     */
    public static final class SocialProvider {
        @NonNull public static final SocialProvider GOOGLE = new SocialProvider("google");
        @NonNull public static final SocialProvider FACEBOOK = new SocialProvider("facebook");
        @NonNull public static final SocialProvider TWITTER = new SocialProvider("twitter");
        @NonNull public static final SocialProvider LINKEDIN = new SocialProvider("linkedin");
        @NonNull public static final SocialProvider NAVER = new SocialProvider("naver");
        @NonNull public static final SocialProvider BAIDU = new SocialProvider("baidu");
        @NonNull public static final SocialProvider AMAZON = new SocialProvider("amazon");
        @NonNull public static final SocialProvider APPLE = new SocialProvider("apple");
        @NonNull public static final SocialProvider BATTLENET = new SocialProvider("battlenet");
        @NonNull public static final SocialProvider DISCORD = new SocialProvider("discord");
        @NonNull public static final SocialProvider GITHUB = new SocialProvider("github");
        @NonNull public static final SocialProvider KAKAO = new SocialProvider("kakao");
        @NonNull public static final SocialProvider MAILRU = new SocialProvider("mailru");
        @NonNull public static final SocialProvider MICROSOFT = new SocialProvider("microsoft");
        @NonNull public static final SocialProvider MSN = new SocialProvider("msn");
        @NonNull public static final SocialProvider OK = new SocialProvider("ok");
        @NonNull public static final SocialProvider PAYPAL = new SocialProvider("paypal");
        @NonNull public static final SocialProvider PSN = new SocialProvider("psn");
        @NonNull public static final SocialProvider QQ = new SocialProvider("qq");
        @NonNull public static final SocialProvider REDDIT = new SocialProvider("reddit");
        @NonNull public static final SocialProvider STEAM = new SocialProvider("steam");
        @NonNull public static final SocialProvider TWITCH = new SocialProvider("twitch");
        @NonNull public static final SocialProvider VIMEO = new SocialProvider("vimeo");
        @NonNull public static final SocialProvider VK = new SocialProvider("vk");
        @NonNull public static final SocialProvider WECHAT = new SocialProvider("wechat");
        @NonNull public static final SocialProvider WEIBO = new SocialProvider("weibo");
        @NonNull public static final SocialProvider YAHOO = new SocialProvider("yahoo");
        @NonNull public static final SocialProvider YANDEX = new SocialProvider("yandex");
        @NonNull public static final SocialProvider YOUTUBE = new SocialProvider("youtube");
        @NonNull public static final SocialProvider XBOX = new SocialProvider("xbox");
        @NonNull public static final SocialProvider BABKA = new SocialProvider("babka");
        @NonNull public static final SocialProvider EPICGAMES = new SocialProvider("epicgames");

        @NonNull
        private final String name;

        /**
         * Package-private, so code outside this package cannot create providers. One created
         * inside the package would not be found by parse unless it is also added to
         * KnownProviders.
         */
        SocialProvider(@NonNull final String name) {
            this.name = name;
        }

        @NonNull
        public static Either<Error, SocialProvider> parse(@NonNull final String name) {
            // If NonEmptyString.of gives an empty Optional, no lookup runs, and Either.ofOptional
            // turns any empty result into an Error naming the input. Matching ignores case, so
            // "GitHub" finds GITHUB. The constant names differ from one another, so findFirst sees
            // at most one match.
            return Either.ofOptional(
                    NonEmptyString.of(name).flatMap((nonEmptyName) -> {
                        return KnownProviders.getInstance().getProviders().stream().filter((provider) -> {
                            return provider.getName().equalsIgnoreCase(name);
                        }).findFirst();
                    }),
                    () -> Error.of("Unknown social provider '%s'", name)
            );
        }

        @NonNull
        public String getName() {
            return name;
        }

        //Encapsulates 'providers' set to utilize classloader guarantees for static fields
        private static final class KnownProviders {

            /**
             * Filled once in the constructor; getProviders returns this same set, not a copy.
             */
            @NonNull
            private final Set<SocialProvider> providers = new HashSet<>();

            /**
             * Adds every SocialProvider constant declared above. A new constant must also be added
             * here, or parse will reject its name.
             */
            private KnownProviders() {
                providers.add(GOOGLE);
                providers.add(FACEBOOK);
                providers.add(TWITTER);
                providers.add(LINKEDIN);

                providers.add(NAVER);
                providers.add(BAIDU);
                providers.add(AMAZON);
                providers.add(APPLE);

                providers.add(BATTLENET);
                providers.add(DISCORD);
                providers.add(GITHUB);
                providers.add(KAKAO);

                providers.add(MAILRU);
                providers.add(MICROSOFT);
                providers.add(MSN);
                providers.add(OK);

                providers.add(PAYPAL);
                providers.add(PSN);
                providers.add(QQ);
                providers.add(REDDIT);

                providers.add(STEAM);
                providers.add(TWITCH);
                providers.add(VIMEO);
                providers.add(VK);

                providers.add(WECHAT);
                providers.add(WEIBO);
                providers.add(YAHOO);
                providers.add(YANDEX);

                providers.add(YOUTUBE);
                providers.add(XBOX);
                providers.add(BABKA);
                providers.add(EPICGAMES);
            }

            @NonNull
            public static KnownProviders getInstance() {
                return InstanceHolder.get();
            }

            @NonNull
            public Set<SocialProvider> getProviders() {
                return providers;
            }

            /**
             * Lazy-holder idiom: the JVM initializes this class, and so builds the set, on the
             * first get call. Class initialization runs only once, even with concurrent callers.
             */
            private static final class InstanceHolder {
                @NonNull
                private static final KnownProviders instance = new KnownProviders();

                static KnownProviders get() {
                    return instance;
                }
            }
        }
    }
}
