package _COROUTINE

/** Marker whose simple name a_2.b() puts into its frame. */
class d_2
