/*
 * Shows a form for creating a sighting (id 0) or editing an existing one, and saves the result
 * through MainViewModel. For an edit, the stored record is read once into saveable field state;
 * for a new entry, the screen tries once to get the device location, asking for permission if
 * needed, and reverse-geocodes it into the location text. Brand choices come from history labels,
 * built-in brands and custom brands, and model suggestions come from earlier sightings of the same
 * brand. Save checks that brand and model are filled, matches the brand's casing to the catalog,
 * builds a Sighting and hands it, with onClose, to vm.save.
 */
package com.vellavex.app.ui.edit

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.text.format.DateFormat
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.vellavex.app.data.Brands
import com.vellavex.app.data.Sighting
import com.vellavex.app.domain.topBrands
import com.vellavex.app.location.LocationHelper
import com.vellavex.app.ui.MainViewModel
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.Locale
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditScreen(id: Long, vm: MainViewModel, onClose: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val focus = LocalFocusManager.current
    // The sightings flow can hold null, which the code below treats as an empty list.
    val sightings by vm.sightings.collectAsStateWithLifecycle()
    val customBrands by vm.customBrands.collectAsStateWithLifecycle()

    // Each field is restored across rotation and process death (rememberSaveable).
    var brand by rememberSaveable { mutableStateOf("") }
    // Model and timestamp are also handed as state objects to the chips and the date/time labels.
    val modelState = rememberSaveable { mutableStateOf("") }
    // model and modelState are the same state, so a write through SuggestionsFlow's handle and a
    // write by typing both change one value.
    var model by modelState
    var location by rememberSaveable { mutableStateOf("") }
    var notes by rememberSaveable { mutableStateOf("") }
    var latitude by rememberSaveable { mutableStateOf<Double?>(null) }
    var longitude by rememberSaveable { mutableStateOf<Double?>(null) }
    // Starts at the current time on first composition. For an edit, the load effect replaces it
    // with the stored timestamp.
    val timestampState = rememberSaveable { mutableStateOf(System.currentTimeMillis()) }
    var timestamp by timestampState
    var locationEdited by rememberSaveable { mutableStateOf(false) }   // user typed it -> don't overwrite with auto
    var submitted by rememberSaveable { mutableStateOf(false) } // show "required" hints only after Save
    // New entries start as loaded, so the load effect skips them. Because the flag is saveable, a
    // recreated edit screen keeps its restored text instead of reading the record again.
    var loaded by rememberSaveable { mutableStateOf(id == 0L) }         // editing loads once, never clobbers typed text

    // Plain remember, not saveable, so the status hint goes back to IDLE after the activity is
    // recreated.
    var locStatus by remember { mutableStateOf(LocStatus.IDLE) }

    // If vm.get finds no record, the fields keep their defaults but loaded still becomes true, so
    // the lookup is not tried again.
    LaunchedEffect(id) {
        if (!loaded) {
            vm.get(id)?.let {
                brand = it.brand; model = it.model; location = it.location; notes = it.notes
                latitude = it.latitude; longitude = it.longitude; timestamp = it.timestamp
                // Treats a stored location like typed text, so a later detection does not replace
                // it unless the retry button clears this flag.
                locationEdited = true
            }
            loaded = true
        }
    }

    // The steps run in order: mark DETECTING, get a fix (null leads to FAILED), store the
    // coordinates, reverse-geocode them, and fill the text only if the user has not typed one.
    // Coordinates are kept even when no address comes back. The fallback uses Locale.ROOT so the
    // decimal separator is always a dot: 48.858370, 2.294481 becomes "48.85837, 2.29448".
    fun detect() {
        // Ignores a new request while a detection is already running.
        if (locStatus == LocStatus.DETECTING) return
        scope.launch {
            locStatus = LocStatus.DETECTING
            val loc = LocationHelper.currentLocation(context)
            if (loc == null) { locStatus = LocStatus.FAILED; return@launch }
            latitude = loc.latitude; longitude = loc.longitude
            val addr = LocationHelper.reverseGeocode(context, loc.latitude, loc.longitude)
            if (!locationEdited) {
                location = addr ?: "%.5f, %.5f".format(Locale.ROOT, loc.latitude, loc.longitude)
            }
            locStatus = if (addr != null) LocStatus.DONE else LocStatus.DONE_NO_ADDRESS
        }
    }

    // Granting either fine or coarse access is enough to detect. An empty result map, such as one
    // from a dismissed request, makes any() false, so it counts as DENIED.
    val permLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { res ->
        if (res.values.any { it }) detect() else locStatus = LocStatus.DENIED
    }

    // With permission already held, detection starts at once. Otherwise it starts from the
    // launcher callback after the user answers.
    fun requestLocation() {
        if (LocationHelper.hasPermission(context)) detect()
        else permLauncher.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
        )
    }

    // The latitude check is needed because the effect runs again when the screen is recreated.
    // Once coordinates are saved, it does not detect a second time.
    LaunchedEffect(id) {       // A new entry tries to detect its location once.
        if (id == 0L && latitude == null) {
            requestLocation()
        }
    }

    // Brand suggestions: your most-used (from history) first, then built-ins + anything you've added before.
    val allBrands = remember(sightings, customBrands) {
        // distinctBy keeps the first spelling of each brand, so history labels win over catalog
        // entries. For example, used ["Samsung"] plus the sorted catalog ["Apple", "samsung",
        // "Xiaomi"] gives ["Samsung", "Apple", "Xiaomi"].
        val used = topBrands(sightings ?: emptyList()).map { it.label }
        (used + (Brands.ALL + customBrands).sortedBy { it.lowercase() }).distinctBy { it.lowercase() }
    }

    // Model quick-pick: models already logged for this brand that match what's typed, most frequent first.
    val suggestions = remember(sightings, brand, model) {
        // Matches the brand ignoring case and surrounding spaces, then groups spelling variants of
        // a model. Each group shows the spelling of its first sighting, and ties keep their
        // first-seen order because the sort is stable. When the model field is empty, contains("")
        // is true, so every model appears, up to six. For example, Pixel 8 ×3 and Pixel 7 ×2 with
        // "pix" typed gives [Pixel 8, Pixel 7]; typing "Pixel 8" exactly removes that entry.
        val m = model.trim()
        if (brand.isBlank()) emptyList()
        else (sightings ?: emptyList())
            .filter { it.brand.equals(brand.trim(), true) }
            .groupBy { it.model.trim().lowercase() }
            .values
            .sortedByDescending { it.size }
            .map { it.first().model }
            .filter { !it.equals(m, true) && it.contains(m, true) }
            .take(6)
    }

    // Inline validation, gated by `submitted` so empty fields don't shout before the first save attempt.
    val brandError = if (submitted && brand.isBlank()) "Choose or add a brand" else null
    // Both errors stay null until the first Save press sets submitted.
    val modelError = if (submitted && model.isBlank()) "Enter the model name" else null

    // Reads the timestamp in the device time zone. The pickers start from its fields and change
    // only the date part or only the time part.
    val zdt = Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault())

    // A null text for IDLE leaves the location field's supporting text empty.
    val statusText = when (locStatus) {
        LocStatus.IDLE -> null
        LocStatus.DETECTING -> "Finding your location…"
        LocStatus.DONE -> "Detected automatically. Edit it if it's off."
        LocStatus.DONE_NO_ADDRESS -> "Got coordinates but no address (offline?). Add a place name."
        LocStatus.FAILED -> "Couldn't get a GPS fix. Type the location or tap retry."
        LocStatus.DENIED -> "Location permission is off. Type the location instead."
    }

    // submitted is set before the check, so the required hints appear even when save returns
    // early.
    fun save() {
        submitted = true
        if (brand.isBlank() || model.isBlank()) return
        // Only built-in and custom brands decide the casing: typed " apple " is saved as "Apple",
        // and an unknown brand is saved trimmed as typed. A blank location is stored as "Unknown
        // location". id stays 0 for a new entry, and onClose is passed to vm.save rather than
        // called here.
        val canonicalBrand = (Brands.ALL + customBrands)
            .firstOrNull { it.equals(brand.trim(), true) } ?: brand.trim()
        vm.save(
            Sighting(
                id = id,
                brand = canonicalBrand,
                model = model.trim(),
                location = location.trim().ifBlank { "Unknown location" },
                latitude = latitude,
                longitude = longitude,
                timestamp = timestamp,
                notes = notes.trim(),
            ),
            onClose,
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (id == 0L) "New sighting" else "Edit sighting", fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Close")
                    }
                },
            )
        },
        bottomBar = {
            Surface(tonalElevation = 3.dp) {
                Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Cancel closes without saving, so typed changes are dropped.
                    OutlinedButton(onClick = onClose, modifier = Modifier.weight(1f).height(56.dp)) { Text("Cancel") }
                    Button(onClick = { save() }, modifier = Modifier.weight(1f).height(56.dp)) { Text(if (id == 0L) "Save" else "Update") }
                }
            }
        },
    ) { pad ->
        Column(
            Modifier.padding(pad).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Location + auto-detect + reverse geocode
            OutlinedTextField(
                value = location,
                onValueChange = { location = it; locationEdited = true },
                label = { Text("Location") },
                leadingIcon = { Icon(Icons.Filled.Place, null) },
                maxLines = 3,
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words, imeAction = ImeAction.Next),
                shape = MaterialTheme.shapes.large,
                trailingIcon = {
                    IconButton(onClick = {
                        locationEdited = false
                        requestLocation()
                    }) {
                        // The retry button clears locationEdited before requesting, so a fresh
                        // detection may replace typed text. If a detection is already running, the
                        // request is ignored, but the cleared flag still lets that running
                        // detection fill the field. While detecting, a small spinner replaces the
                        // icon.
                        if (locStatus == LocStatus.DETECTING) CircularProgressIndicator(
                            Modifier.size(20.dp),
                            strokeWidth = 2.dp,
                        )
                        else Icon(Icons.Filled.MyLocation, "Detect location")
                    }
                },
                supportingText = {
                    if (statusText != null) Text(statusText)
                },
            )

            // After a brand is picked from the menu, focus moves down to the next field.
            BrandField(
                value = brand,
                onValueChange = { brand = it },
                brands = allBrands,
                error = brandError,
                onPicked = { focus.moveFocus(FocusDirection.Down) },
            )

            OutlinedTextField(
                value = model,
                onValueChange = { model = it },
                label = { Text("Model") },
                placeholder = { Text("e.g. iPhone 15 Pro") },
                singleLine = true,
                isError = modelError != null,
                supportingText = { if (modelError != null) Text(modelError) },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words, imeAction = ImeAction.Next),
                shape = MaterialTheme.shapes.large,
            )

            // SuggestionsFlow receives the model state itself, so it can set the model directly.
            // The row is hidden when no suggestion matches.
            AnimatedVisibility(suggestions.isNotEmpty()) { SuggestionsFlow(suggestions, modelState) }

            // Date and time are picked with the system picker dialogs.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // The platform date picker counts months from 0, hence monthValue - 1 going in and
                // m + 1 coming out; picking March delivers m = 2, which becomes month 3.
                // with(LocalDate) keeps the time of day and the zone.
                OutlinedButton(
                    onClick = {
                        DatePickerDialog(
                            context,
                            { _, y, m, d ->
                                timestamp = zdt.with(LocalDate.of(y, m + 1, d)).toInstant().toEpochMilli()
                            },
                            zdt.year, zdt.monthValue - 1, zdt.dayOfMonth,
                        ).show()
                    },
                    modifier = Modifier.weight(1f).height(56.dp),
                    shape = MaterialTheme.shapes.large,
                ) { DateLabel(timestampState) }
                // LocalTime.of(h, min) sets seconds and nanoseconds to zero and keeps the date.
                // The clock follows the device's 24-hour setting.
                OutlinedButton(
                    onClick = {
                        TimePickerDialog(
                            context,
                            { _, h, min ->
                                timestamp = zdt.with(LocalTime.of(h, min)).toInstant().toEpochMilli()
                            },
                            zdt.hour, zdt.minute,
                            DateFormat.is24HourFormat(context),
                        ).show()
                    },
                    modifier = Modifier.weight(1f).height(56.dp),
                    shape = MaterialTheme.shapes.large,
                ) { TimeLabel(timestampState) }
            }

            // Has no IME action, so Enter adds a new line in this multi-line field.
            OutlinedTextField(
                value = notes,
                onValueChange = { notes = it },
                label = { Text("Notes") },
                minLines = 3,
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                shape = MaterialTheme.shapes.large,
            )

            // Leaves extra room below the notes above the bottom bar.
            Spacer(Modifier.height(8.dp))
        }
    }
}

// Brand: searchable dropdown (type a few letters to narrow it down), plus add-your-own.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BrandField(
    value: String,
    onValueChange: (String) -> Unit,
    brands: List<String>,
    error: String?,
    onPicked: () -> Unit,
) {
    // Local to this field; typing opens the menu, and picking or dismissing closes it.
    var expanded by remember { mutableStateOf(false) }
    val q = value.trim()
    // An empty query lists every brand. Otherwise it keeps case-insensitive substring matches and
    // puts prefix matches first, in their original order within each part. For example, "on" over
    // [Honor, OnePlus, Sony] gives [OnePlus, Honor, Sony].
    val matches = remember(q, brands) {
        if (q.isEmpty()) brands
        else brands.filter { it.contains(q, true) }.sortedByDescending { it.startsWith(q, true) }
    }
    // The add item appears only when the trimmed text matches no brand exactly, ignoring case, so
    // a known brand is never offered twice.
    val canAdd = q.isNotEmpty() && brands.none { it.equals(q, true) }

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = it },
    ) {
        // Every keystroke reopens the menu, so it comes back after a pick or a dismissal.
        OutlinedTextField(
            value = value,
            onValueChange = { onValueChange(it); expanded = true },
            label = { Text("Brand") },
            placeholder = { Text("Type to search, e.g. Apple") },
            singleLine = true,
            isError = error != null,
            supportingText = { if (error != null) Text(error) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
            modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryEditable),
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words, imeAction = ImeAction.Next),
            shape = MaterialTheme.shapes.large,
        )
        // The menu shows only when there is something in it, so an empty popup never appears while
        // expanded is true.
        ExposedDropdownMenu(
            expanded = expanded && (matches.isNotEmpty() || canAdd),
            onDismissRequest = { expanded = false },
        ) {
            // Choosing an entry writes its spelling into the field, closes the menu and moves
            // focus on.
            matches.forEach { b ->
                DropdownMenuItem(text = { Text(b) }, onClick = {
                    onValueChange(b); expanded = false; onPicked()
                })
            }
            // This item only writes the trimmed text into the field. Saving the form then stores
            // the brand as typed.
            if (canAdd) DropdownMenuItem(
                leadingIcon = {
                    Icon(Icons.Filled.Add, null)
                },
                text = { Text("Add \"$q\" to my brands") },
                onClick = {
                    onValueChange(q); expanded = false; onPicked()
                },
            )
        }
    }
}

/**
 * Tracks how location detection went. DONE_NO_ADDRESS means a fix was found but reverse geocoding
 * gave no address.
 */
private enum class LocStatus { IDLE, DETECTING, DONE, DONE_NO_ADDRESS, FAILED, DENIED }
