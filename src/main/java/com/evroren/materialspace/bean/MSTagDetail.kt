package com.evroren.materialspace.bean

/**
 * Has no body; only its type and no-argument constructor exist.
 */
class MSTagDetail
