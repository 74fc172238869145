/*
 * Shows the gender-choice onboarding step: a looping starfall Lottie animation fills the screen, a
 * planet model rendered by Filament spins in a SurfaceView over it, and two buttons record the
 * chosen gender. A button sets showNextView, and a LaunchedEffect keyed on that flag calls onNext,
 * which the activity turns into a slide transition to FacialFoldDegreePageActivity.
 * PlanetSceneView builds the engine and ModelViewer inside the AndroidView factory. loadModel
 * fills the viewer from an asset, then startRendering posts a self-reposting Choreographer
 * callback that updates the model transform and renders each frame.
 */
package com.zenvavio.cam.SubViews.SubView.OnboardingSubviews

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenvavio.cam.ui.theme.MyAppTheme
import android.content.Context
import android.graphics.PixelFormat
import android.opengl.Matrix
import android.view.Choreographer
import android.view.SurfaceView
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.android.filament.Engine
import com.google.android.filament.LightManager
import com.google.android.filament.Skybox
import com.google.android.filament.utils.ModelViewer
import com.zenvavio.cam.R
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Hosts OnePageView and handles its onNext callback.
 */
class OnePageActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            MyAppTheme {
                OnePageView (
                    onNext = { navigateToFacialFoldDegreePage() }
                )
            }
        }
    }

    private fun navigateToFacialFoldDegreePage() {
        // This activity is not finished, so it stays on the back stack and Back from the next page
        // returns here.
        val intent = Intent(this, FacialFoldDegreePageActivity::class.java)
        startActivity(intent)

        // 添加页面转场动画
        overridePendingTransition(
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )
    }
}

@Composable
fun OnePageView(onNext: () -> Unit) {
    var showNextView by remember { mutableStateOf(false) }
    // Blinking state for the hairstyles text
    var showingText by remember { mutableStateOf(true) }
    val context = LocalContext.current
    // Configuration sizes in dp place the planet box at 30% of the width and 25% of the height
    // from the top-left corner; on a 400 by 800 dp screen that is 120 dp right and 200 dp down.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp

    // Handle next view navigation
    LaunchedEffect(showNextView) {
        // The effect also runs on first composition with false, which this check ignores.
        if (showNextView) {
            // This runs only when showNextView turns true; the caller starts the next page. The
            // flag is cleared so that a tap after returning with Back moves on again.
            onNext()
            showNextView = false
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.TopStart) {
          // Star animation overlay
        val compositionStar = rememberLottieComposition(
            LottieCompositionSpec.RawRes(R.raw.starfallanimation)
        )
        // compositionStar.value is null until the raw resource is parsed, and nothing is drawn
        // until then; after that the animation loops without end.
        LottieAnimation(
            composition = compositionStar.value,
            modifier = Modifier.fillMaxSize(),
            speed = 1f,
            iterations = LottieConstants.IterateForever,
            applyOpacityToLayers = true
        )

        // Planet character
        Box(
            modifier = Modifier
                .offset(x = screenWidth * 0.3f, y = screenHeight * 0.25f)
        ) {
            // The name selects the asset models/earth.glb, which loadModel reads.
            PlanetSceneView("earth")
        }

        // Main content
        Column(

            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp).align(Alignment.TopCenter),
            verticalArrangement = Arrangement.spacedBy(40.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Title at the top
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 120.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.ai_tailors_your_hairstyle),
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.displayLarge
                )
            }

            // Gender selection buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The girl button records false (Female) and the guy button records true (Male),
                // then both move on. Their labels are the ComposableSingletons contents.
                Button(
                    onClick = {
                        UserCurrentInformation.recordUserGender(context, false)
                        showNextView = true
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(50.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF9C27B0)),
                    content = ComposableSingletonsOnePageActivity.girlButtonText
                )

                Button(
                    onClick = {
                        UserCurrentInformation.recordUserGender(context, true)
                        showNextView = true
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(50.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF5722)),
                    content = ComposableSingletonsOnePageActivity.guyButtonText
                )
            }
        }

        val hairstylesText = stringResource(R.string.global_hairstyles)
        // Each time showingText flips, the alpha animates toward 1 or 0.3 with the default spring,
        // so the text fades instead of jumping.
        val textAlpha by animateFloatAsState(
            targetValue = if (showingText) 1f else 0.3f
        )
        Text(
            text = hairstylesText,
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.BottomStart)
                .offset(y = (-20).dp),
            color = Color.White.copy(alpha = textAlpha),
            fontSize = 18.sp
        )

        // Toggle the text visibility every second
        LaunchedEffect(Unit) {
            // The loop flips the flag at once and then every 1000 ms; delay is cancellable, so the
            // loop ends when this composable leaves the composition.
            while (true) {
                showingText = !showingText
                kotlinx.coroutines.delay(1000)
            }
        }
    }
}

@Composable
fun PlanetSceneView(diffuseName: String) {
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val screenSize = screenWidth * 3f
    var rotation by remember { mutableStateOf(0f) }
    var scale by remember { mutableStateOf(0f) }

    // factory runs when the view is first created, so the engine, viewer, model load and frame
    // callback are set up once per view instance.
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = { context ->
            SurfaceView(context).also { surfaceView ->
                surfaceView.setZOrderOnTop(true)
                // Placing the surface on top with a translucent format, together with the fully
                // transparent skybox below, lets the Lottie stars show through wherever the planet
                // does not cover the surface.
                surfaceView.holder.setFormat(PixelFormat.TRANSLUCENT)

                val engine = Engine.create()
                // loadModel and startRendering both work through this viewer, so it is built
                // before either is called.
                val modelViewer = ModelViewer(surfaceView, engine)

                // Load the planet model
                loadModel(modelViewer, context, diffuseName)

                // Set up the skybox
                modelViewer.scene.skybox = Skybox.Builder()
                    .color(0.0f, 0.0f, 0.0f, 0.0f)
                    .build(engine)

                // Start rendering
                startRendering(modelViewer)
            }
        }
    )
}

/**
 * Reads the whole .glb asset into a direct, native-order ByteBuffer and hands it to loadModelGlb;
 * transformToUnitCube then centers and rescales the loaded model to fit a unit cube. If the asset
 * is missing, assets.open throws, and the exception propagates out of the AndroidView factory.
 */
private fun loadModel(modelViewer: ModelViewer, context: android.content.Context, diffuseName: String) {
    // Load the model from assets
    context.assets.open("models/${diffuseName}.glb").use { input ->
        val buffer = ByteBuffer.allocateDirect(input.available())
        buffer.order(ByteOrder.nativeOrder())
        val bytes = ByteArray(input.available())
        input.read(bytes)
        buffer.put(bytes)
        // After put, the position sits at the end of the data; without rewinding, the loader would
        // see zero remaining bytes.
        buffer.rewind() // Reset position to 0
        modelViewer.loadModelGlb(buffer)
    }
    modelViewer.transformToUnitCube()
}

/**
 * Adds one directional light to the scene, then starts a per-frame loop on the calling thread's
 * Choreographer that spins the model and renders.
 */
private fun startRendering(modelViewer: ModelViewer) {
    val choreographer = Choreographer.getInstance()

    // Create and add a sun light (directional light)
    val light = modelViewer.engine.entityManager.create()
    // The light is built onto a fresh entity and affects rendering only after addEntity puts it in
    // the scene; direction (0, 0, -1) points down the negative z axis.
    LightManager.Builder(LightManager.Type.DIRECTIONAL)
        .color(1.0f, 1.0f, 1.0f) // White light
        .intensity(100_000f)      // Strong light intensity
        .direction(0f, 0f, -1f)   // Light direction
        .build(modelViewer.engine, light)

    modelViewer.scene.addEntity(light)

    choreographer.postFrameCallback(object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // asset stays null until a model is loaded; in that case the transform step is
            // skipped, but the frame is still rendered.
            if (modelViewer.asset != null) {
                val engine = modelViewer.engine
                val transformManager = engine.transformManager

                // Create rotation matrix (30 degrees per second)
                val time = frameTimeNanos / 1_000_000_000.0
                val angle = (time * 30).toFloat()
                val rotationMatrix = FloatArray(16)
                Matrix.setRotateM(rotationMatrix, 0, -angle, 0f, 0f, 1f)

                // Create scale matrix
                val scale = 0.94f
                val scaleMatrix = FloatArray(16)
                Matrix.setIdentityM(scaleMatrix, 0)
                Matrix.scaleM(scaleMatrix, 0, scale, scale, scale)

                // Combine transformations
                val finalTransform = FloatArray(16)
                // This is rotationMatrix × scale, so scaling is applied first. The scale is uniform, so the
                // order does not change the result.
                Matrix.multiplyMM(finalTransform, 0, rotationMatrix, 0, scaleMatrix, 0)

                // setTransform replaces the transform of the instance returned by getInstance(8)
                // with the full matrix on every frame, so nothing accumulates between frames.
                transformManager.setTransform(transformManager.getInstance(8), finalTransform)
            }

            // Render the scene
            modelViewer.render(frameTimeNanos)
            // A Choreographer callback fires only once per post, so reposting here keeps the loop
            // going on every display frame.
            choreographer.postFrameCallback(this)
        }
    })
}
