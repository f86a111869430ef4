package com.pridedor.clock.models

/**
 * One alarm: the time of day it rings at and whether it is on. It rings once; no repetition.
 */
data class Alarm(var id: Int, var hour: Int, var minute: Int, var isEnabled: Boolean)
