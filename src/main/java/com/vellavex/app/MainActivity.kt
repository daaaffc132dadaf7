package com.vellavex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellavex.app.ui.MainViewModel
import com.vellavex.app.ui.VellaVexRoot

/** The start: one activity that hosts the whole Compose UI. */
class MainActivity : ComponentActivity() {
    private val vm: MainViewModel by viewModels {
        viewModelFactory { initializer { MainViewModel((application as VellaVexApplication).repository) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screens pad for the system bars themselves.
        enableEdgeToEdge()
        setContent { MaterialTheme { VellaVexRoot(vm) } }
    }
}
