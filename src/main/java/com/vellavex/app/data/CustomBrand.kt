package com.vellavex.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A brand the user added that isn't in [Brands.ALL]. */
@Entity(tableName = "custom_brands")
data class CustomBrand(@PrimaryKey val name: String)
