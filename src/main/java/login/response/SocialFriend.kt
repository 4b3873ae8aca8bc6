package login.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import login.entity.common.SocialPlatform

@Serializable
/**
 * Contains the description of the social friend's parameters.
 * @property avatar URL of the avatar, or `null`.
 * @property name Name of the friend.
 * @property platform [SocialPlatform] Social provider, or `null`.
 * @property socialNetworkUserId Social network user ID.
 * @property privonorUserId User ID in the login service, or `null`.
 * @property tag User's tag in the game project, or `null`.
 */
data class SocialFriend(
    val avatar: String?,
    val name: String,
    val platform: SocialPlatform?,
    @SerialName("user_id")
    val socialNetworkUserId: String,
    @SerialName("xl_uid")
    val privonorUserId: String?,
    val tag: String?
)
