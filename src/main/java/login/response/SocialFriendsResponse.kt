package login.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import login.entity.common.SocialPlatform

/**
 * Friends arrive under the JSON key data. With limit 20 and offset 40, this page holds at most
 * entries 41 to 60 of totalCount.
 */
@Serializable
/**
 * Contains the list of the social friends of the user.
 * @property friendsList List of the user's social friends.
 * @property limit Maximum number of elements per page.
 * @property offset Offset of the returned page.
 * @property platform [SocialPlatform] Social provider, or `null`.
 * @property totalCount Total number of social friends.
 * @property withXlUid Indicates if the `xl_uid` parameter is set in the `data` object.
 */
data class SocialFriendsResponse (
    @SerialName("data")
    val friendsList: List<SocialFriend>,
    val limit: Int,
    val offset: Int,
    val platform: SocialPlatform?,
    @SerialName("total_count")
    val totalCount: Int,
    @SerialName("with_xl_uid")
    val withXlUid: Boolean?
)
