package _COROUTINE

/** Marker whose simple name a_2.a() puts into its frame. */
class c_2
