/*
 * Holds a reward's type and amount, and create maps a null type to empty and a null amount to 1.
 */
package ads

class Reward(@JvmField val type: String, @JvmField val amount: Int) {
    companion object RewardFactory {
        fun create(type: String?, amount: Int?) =
            Reward(
                type = type ?: "",
                amount = amount ?: 1
            )

    }
}
