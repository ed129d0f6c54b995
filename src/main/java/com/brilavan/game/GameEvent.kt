package com.brilavan.game

/**
 * A result for the game's script, posted on EventBus: [type] says what it answers (20 ad opened,
 * 14 CD key, 23 user data, 32 chest box, …) and [args] carries its values in order.
 */
class GameEvent(val type: Int, vararg val args: Any?)
