package com.pelralia.lexy.ui.activity

import j.j.b.e
import o.d.a.b0

/**
 * Type token for e, keeping the generic type for binding lookups.
 */
class EntityTypeRef : b0<e>()
