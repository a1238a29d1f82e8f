package com.pelralia.lexy.ui.activity

import j.j.b.e
import o.d.a.b0

/**
 * Type token for e; duplicate token for a separate binding.
 */
class EntityTypeRefC : b0<e>()
