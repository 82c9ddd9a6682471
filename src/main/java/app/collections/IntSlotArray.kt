package app.collections

class IntSlotArray {
    private var mask = 0

    // сюди будемо писати значення по індексах 0..9
    private val slots = IntArray(10)

    companion object

    /** Встановити значення у слот [slot] */
    fun set(slot: Int, value: Int): IntSlotArray {
        // Out-of-range slots are ignored without error, so mask only ever holds bits 0..9 and
        // size() stays within 0..10.
        if (slot in slots.indices) {
            mask = mask or (1 shl slot)
            slots[slot] = value
        }
        return this
    }

    /** Перевірити, чи слот має значення */
    fun isSet(slot: Int): Boolean {
        return (mask and (1 shl slot)) != 0
    }

    /** Отримати значення зі слота без перевірки, чи його задано */
    fun get(slot: Int): Int = slots[slot]

    /** Якщо у слоту 1 є значення — віддати його, інакше -1 */
    fun getSlot1(): Int {
        // Callers cannot tell a stored -1 from an unset slot.
        return if (isSet(1)) get(1) else -1
    }

    /** Якщо у слоту 7 є значення — віддати його, інакше 65535 */
    fun getSlot7(): Int {
        return if (isSet(7)) get(7) else 0xFFFF
    }

    /** Якщо у слоту 4 є значення — віддати його, інакше Int.MAX_VALUE */
    fun getSlot4(): Int {
        return if (isSet(4)) get(4) else Int.MAX_VALUE
    }

    /** Якщо у слоту 5 є значення — віддати його, інакше defaultValue */
    fun getSlot5OrDefault(defaultValue: Int): Int {
        return if (isSet(5)) get(5) else defaultValue
    }

    /** Скільки слотів реально зайняті */
    fun size(): Int = mask.countOneBits()

    /** Перенести всі значення з іншого набору (переписує збіги) */
    fun putAll(other: IntSlotArray) {
        for (i in slots.indices) {
            // Only slots set in other are copied, so slots set only here keep their values.
            if (other.isSet(i)) set(i, other.get(i))
        }
    }
}
