/*
 * Builds the app's top-level Compose screen: a Scaffold with a bottom tab bar and an add button, a
 * navigation host of string routes, and a dialog for achievement unlocks. The current back stack
 * route decides which controls show. The tab bar appears only on the four tab routes, and the add
 * button only on home and history. Sightings and unlocked achievements are collected from the view
 * model as lifecycle-aware State and handed to the destinations. Each unlock event fills a pending
 * list, and the dialog stays up until that list is cleared.
 */
package com.vellavex.app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.BarChart
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Map
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.vellavex.app.domain.AchievementDef
import com.vellavex.app.ui.achievements.UnlockDialog

/**
 * The list order is the left-to-right order in the bar. Each route must match a composable route
 * in the NavHost, because the bar is shown only when the current route equals one of these.
 */
private val tabs = listOf(
    Tab("home",    "Home",    Icons.Rounded.Home),
    Tab("history", "History", Icons.Rounded.History),
    Tab("map",     "Map",     Icons.Rounded.Map),
    Tab("stats",   "Stats",   Icons.Rounded.BarChart),
)

/** A bottom bar destination. */
data class Tab(val route: String, val label: String, val icon: ImageVector)

// Switch tabs while keeping each tab's saved state
fun goTab(nav: NavHostController, route: String) {
    // popUpTo("home") removes everything above home on each switch, so Back from any tab lands on
    // home. saveState keeps the state of the removed entries so that restoreState can bring it
    // back when that tab is chosen again.
    nav.navigate(route) {
        popUpTo("home") { saveState = true }
        // Choosing the tab that is already on top reuses it instead of pushing a second copy.
        launchSingleTop = true
        restoreState = true
    }
}

/** The tabs, with the one whose route is showing selected. */
@Composable
fun VellaVexBottomBar(route: String?, onSelect: (String) -> Unit) {
    NavigationBar {
        // Only a tab's exact route counts as selected. On routes such as "detail/{id}" no tab
        // matches, but the bar is hidden there anyway.
        tabs.forEach { tab ->
            NavigationBarItem(
                selected = tab.route == route,
                onClick = { onSelect(tab.route) },
                icon = { Icon(tab.icon, null) },
                label = { Text(tab.label) },
            )
        }
    }
}

/** The add button: a new sighting is the edit route with id 0. */
@Composable
fun VellaVexFab(nav: NavHostController) {
    FloatingActionButton(onClick = { nav.navigate("edit/0") }) {
        Icon(Icons.Rounded.Add, "Add sighting")
    }
}

/**
 * Owns the NavController for the whole app, so every destination and the dialog navigate through
 * the same back stack.
 */
@Composable
fun VellaVexRoot(vm: MainViewModel) {
    val nav = rememberNavController()
    val backStack by nav.currentBackStackEntryAsState()
    // This is the route pattern, such as "edit/{id}", not the filled-in path. It is null until the
    // graph has an entry, and then neither the bar nor the button is shown.
    val route = backStack?.destination?.route
    // These stay as State objects rather than delegated values. The root never reads .value, so a
    // new list recomposes only the destinations that read it.
    val sightings = vm.sightings.collectAsStateWithLifecycle()
    val unlocked = vm.unlocked.collectAsStateWithLifecycle()

    // pending achievement unlocks to celebrate
    var celebrate by remember { mutableStateOf<List<AchievementDef>>(emptyList()) }
    // Keyed on Unit, so collection starts once and runs while the root is composed. Each emission
    // replaces the pending list rather than adding to it.
    LaunchedEffect(Unit) {
        vm.unlockEvents.collect { unlocks -> celebrate = unlocks }
    }

    // We host our own bottom bar, so opt out of Material3's default inset padding
    Scaffold(
        bottomBar = {
            val inTabs = tabs.any { it.route == route }
            AnimatedVisibility(
                visible = inTabs,
                enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                exit = slideOutVertically(targetOffsetY = { it }) + fadeOut(),
            ) { VellaVexBottomBar(route, onSelect = { goTab(nav, it) }) }
        },
        floatingActionButton = {
            AnimatedVisibility(
                visible = route == "home" || route == "history",
                enter = scaleIn() + fadeIn(),
                exit = scaleOut() + fadeOut(),
            ) { VellaVexFab(nav) }
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { pad ->
        NavHost(
            navController = nav,
            startDestination = "home",
            modifier = Modifier.padding(bottom = pad.calculateBottomPadding()),
            enterTransition = { fadeIn(tween(220)) + slideInVertically(tween(260)) { it / 16 } },
            exitTransition  = { fadeOut(tween(160)) },
            popEnterTransition = { fadeIn(tween(220)) },
            popExitTransition  = { fadeOut(tween(180)) + slideOutVertically(tween(220)) { it / 16 } },
        ) {
            // Each destination builder gets its arguments, and its result is then called with the
            // animated scope and the back stack entry from this lambda.
            composable("home")    { HomeDestination(nav, sightings)(this, it) }
            composable("history") { HistoryDestination(nav, sightings)(this, it) }
            composable("map")     { MapDestination(nav, sightings)(this, it) }
            composable("stats")   { StatsDestination(sightings)(this, it) }
            composable("achievements") { AchievementsDestination(nav, sightings, unlocked)(this, it) }
            // The brand and model routes carry their key as a string path argument, read from the
            // back stack entry.
            composable(
                "brand/{key}",
                arguments = listOf(navArgument("key") { type = NavType.StringType }),
            ) { BrandDestination(nav, sightings)(this, it) }
            composable(
                "model/{key}",
                arguments = listOf(navArgument("key") { type = NavType.StringType }),
            ) { ModelDestination(nav, sightings)(this, it) }
            // The id is typed as Long, so a path such as "detail/42" gives 42 to the destination.
            composable(
                "detail/{id}",
                arguments = listOf(navArgument("id") { type = NavType.LongType }),
            ) { DetailDestination(nav, vm)(this, it) }
            // The add button reaches this route with id 0, and the same route edits an existing
            // sighting by its id.
            composable(
                "edit/{id}",
                arguments = listOf(navArgument("id") { type = NavType.LongType }),
            ) { EditDestination(vm, nav)(this, it) }
        }
    }

    // The dialog comes after the Scaffold so it draws above it. Both of its actions clear the
    // list. View all opens achievements as single top, so an achievements screen already on top is
    // not stacked twice.
    if (celebrate.isNotEmpty()) {
        UnlockDialog(
            unlocked = celebrate,
            onDismiss = { celebrate = emptyList() },
            onViewAll = {
                celebrate = emptyList()
                nav.navigate("achievements") { launchSingleTop = true }
            },
        )
    }
}
