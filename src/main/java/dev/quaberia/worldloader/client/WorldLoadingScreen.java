/*
 * Draws a full-screen loading overlay, a textured cube spinning over a twinkling starfield, and
 * runs a spawn-picking flow driven by the shared LoadingSession stage. The per-tick method moves
 * the flow along. It animates the simulated map, requests the real terrain preview, blends that
 * preview in over 30 ticks, waits for the player to pick a land cell, sends the pick, and closes
 * after a short hold once the spawn is applied. Rendering uploads map pixels to a dynamic texture
 * only when the map revision changes. It then projects the cube, culls and depth-sorts the faces,
 * and draws them as subdivided textured quads with edges and a marker. Mouse and key handlers
 * rotate, zoom and pick a cell by mapping a screen point back into a face, and they act only in
 * the selecting and error stages.
 */
package dev.quaberia.worldloader.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.quaberia.worldloader.client.compat.TipsCompatibility;
import dev.quaberia.worldloader.network.SpawnSelectionNetworking;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2561;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

public final class WorldLoadingScreen extends class_437 {
  /**
   * Colours are packed ARGB with the alpha in the top byte.
   */
  private static final int SPACE = 0xFF000000;
  private static final int EDGE = 0xFF12356B;
  private static final int MARKER = 0xFFFFD84A;
  /**
   * Fixed tilt in radians that project applies after the spin angle, so the cube is seen from
   * slightly off its equator.
   */
  private static final float TILT_X = 0.45F;
  /**
   * During generation the angle grows with wall time; after 10 seconds it is 0.80 + 0.8 = 1.60
   * radians.
   */
  private static final float ROTATION_RADIANS_PER_SECOND = 0.08F;

  /**
   * refreshFakeMap redraws the fake map only when at least 75 ms have passed and progress has
   * moved by this delta, unless progress crosses 0.92.
   */
  private static final long FAKE_MAP_REFRESH_NANOS = 75_000_000L;
  private static final float FAKE_MAP_PROGRESS_DELTA = 0.002F;
  /**
   * Real-terrain blend is transitionTicks / 30, so tick 15 gives a blend of 0.5.
   */
  private static final int PREVIEW_TRANSITION_TICKS = 30;
  private static final int APPLIED_HOLD_TICKS = 24;

  /**
   * Each face is split into 8 x 8 textured quads, which is 256 vertices per face, so the texture
   * follows the face's bilinear screen mapping.
   */
  private static final int FACE_SUBDIVISIONS = 8;
  /**
   * A candidate becomes a star only when its hash mod 100 is 47..99, which is 53 of the 100
   * residues, so roughly half are kept.
   */
  private static final int STAR_CANDIDATES = 80;

  private final SimulatedWorldMap worldMap;
  private final long screenStartedNanos = System.nanoTime();
  /**
   * Rebuilt by every renderCube call and sorted by depth; selectAt and renderSelectionMarker read
   * it, so clicks hit the geometry of the last drawn frame.
   */
  private final List<RenderedFace> visibleFaces = new ArrayList<>();

  /**
   * Parallel arrays of the same length, trimmed to the stars buildStarfield kept; brightness holds
   * the kept hash residue of 47..99.
   */
  private int[] starX = new int[0];
  private int[] starY = new int[0];
  private int[] starBrightness = new int[0];
  private long starSeed;

  private class_4185 confirmButton;
  private class_1043 mapTexture;
  private class_2960 mapTextureId;
  /**
   * -1 never matches a map revision, so the first upload after the texture is created always
   * happens.
   */
  private int uploadedRevision = -1;
  private long lastFakeMapRefreshNanos = screenStartedNanos;
  private float lastFakeMapProgress;
  private int transitionTicks;
  private int appliedTicks;

  /**
   * Same value animatedAngle returns at zero elapsed time; the tick copies the live angle here
   * when generation ends, so the cube does not jump.
   */
  private float selectionAngle = 0.80F;
  /**
   * zoom eases toward targetZoom by 12% of the gap per tick, and only the scroll handler moves
   * targetZoom.
   */
  private float zoom = 1.0F;
  private float targetZoom = 1.0F;
  /**
   * -1 means nothing is selected; the confirm button stays inactive and confirmSelection returns
   * early.
   */
  private int selectedSampleX = -1;
  private int selectedSampleZ = -1;
  /**
   * Map-grid cell at the centre of the selected sample, used to place the marker on a side face.
   */
  private int markerGridX = -1;
  private int markerGridZ = -1;
  private boolean dragging;
  private double dragStartX;
  private double dragStartY;
  private double lastDragX;
  /**
   * Sum of absolute horizontal steps and vertical deltas since the press; the release handler uses
   * it to tell a click from a drag.
   */
  private double accumulatedDrag;
  private boolean skipping;
  private String localMessage = "";

  public WorldLoadingScreen() {
    super(class_2561.method_43470("Generating World"));
    // Drawing progress 0 right away gives the map pixels before the first frame uploads them.
    this.worldMap = new SimulatedWorldMap(LoadingSession.visualSeed());
    this.worldMap.updateDisplay(0.0F);
    TipsCompatibility.registerIfPresent();
  }

  @Override
  protected void method_25426() {
    // When tips compatibility is active the button moves right with the other selection controls;
    // otherwise it is centred.
    int buttonCenterX = selectionControlsCenterX();
    // The button is 150 wide, so x is its centre minus 75, and it sits 48 pixels above the bottom
    // edge.
    this.confirmButton = class_4185.method_46430(class_2561.method_43470("Set world spawn"), button -> confirmSelection())
        .method_46434(buttonCenterX - 75, this.field_22790 - 48, 150, 20)
        .method_46431();
    this.method_37063(this.confirmButton);
    // Sets the button's visibility and active state for the current stage before the first frame.
    updateButton();
    // Star positions are taken modulo the current width and height, so the field is rebuilt here
    // each time the widgets are set up.
    buildStarfield();
  }

  private void buildStarfield() {
    long seed = LoadingSession.visualSeed();
    // A zero visual seed falls back to the screen start time, so the field still varies, though it
    // is no longer repeatable.
    this.starSeed = seed != 0L ? seed : screenStartedNanos;
    // Clamping to 1 keeps floorMod from dividing by zero on a zero-sized screen.
    int safeWidth = Math.max(this.field_22789, 1);
    int safeHeight = Math.max(this.field_22790, 1);
    int[] xs = new int[STAR_CANDIDATES];
    int[] ys = new int[STAR_CANDIDATES];
    int[] brightness = new int[STAR_CANDIDATES];
    int kept = 0;
    for (int index = 0; index < STAR_CANDIDATES; index++) {
      // Each candidate hashes a different multiple of the step added to the seed, so the same seed
      // and size always give the same stars.
      long hash = scramble(starSeed + ((long) (index + 1)) * 0x9E3779B97F4A7C15L);
      // floorMod keeps the residue in 0..99 even when the hash is negative.
      int base = Math.floorMod(hash, 100);
      if (base > 46) {
        // XOR with two different constants gives independent hashes for x and y from the one
        // candidate hash.
        xs[kept] = Math.floorMod(scramble(hash ^ 0xA24BAED4963EE407L), safeWidth);
        ys[kept] = Math.floorMod(scramble(hash ^ 0x9FB21C651E98DF25L), safeHeight);
        brightness[kept] = base;
        kept++;
      }
    }
    // Trims the candidate arrays to the kept count so every later loop can use starX.length.
    this.starX = Arrays.copyOf(xs, kept);
    this.starY = Arrays.copyOf(ys, kept);
    this.starBrightness = Arrays.copyOf(brightness, kept);
  }

  // SplitMix64-style bit mixer used for deterministic star placement and twinkles.
  private static long scramble(long value) {
    long mixed = value + 0x9E3779B97F4A7C15L;
    mixed = (mixed ^ (mixed >>> 30)) * 0xBF58476D1CE4E5B9L;
    mixed = (mixed ^ (mixed >>> 27)) * 0x94D049BB133111EBL;
    return mixed ^ (mixed >>> 31);
  }

  @Override
  public void method_25393() {
    // Skipping or an ended session closes the overlay; an active session is finished first so it
    // is not left open behind the closed screen.
    if (this.skipping || !LoadingSession.isActive()) {
      if (LoadingSession.isActive()) {
        LoadingSession.finish();
      }
      closeOverlay();
      return;
    }

    // Eases zoom toward targetZoom each tick; from 1.0 toward 2.0 it goes 1.12, then 1.2256.
    this.zoom += (this.targetZoom - this.zoom) * 0.12F;

    LoadingSession.Stage stage = LoadingSession.stage();
    if (stage == LoadingSession.Stage.GENERATING) {
      // Runs only when beginPreviewRequest returns true. It then shows the finished fake map and
      // freezes the rotation where it is, because rendering stops using the time-driven angle once
      // the stage leaves GENERATING.
      if (LoadingSession.beginPreviewRequest()) {
        this.worldMap.updateDisplay(1.0F);
        this.selectionAngle = animatedAngle();
        SpawnSelectionNetworking.requestTerrainPreview();
        updateButton();
      }
    } else if (stage == LoadingSession.Stage.REQUESTING_PREVIEW) {
      // A timeout reports failure through the session; updateButton then shows or hides the button
      // for whatever stage that leaves.
      if (LoadingSession.hasPreviewTimedOut()) {
        LoadingSession.spawnFailed("The real terrain preview timed out");
        updateButton();
      }
    } else if (stage == LoadingSession.Stage.TRANSITIONING) {
      this.transitionTicks++;
      // Blend rises from 1/30 to 30/30 over 30 ticks; the check below sets exactly 1.0 and ends
      // the transition on the 30th tick.
      this.worldMap.updateRealBlend(this.transitionTicks / (float) PREVIEW_TRANSITION_TICKS);
      if (this.transitionTicks >= PREVIEW_TRANSITION_TICKS) {
        this.worldMap.updateRealBlend(1.0F);
        LoadingSession.finishPreviewTransition();
        this.localMessage = "Select a visible location on the real vanilla terrain";
        updateButton();
      }
    } else if (stage == LoadingSession.Stage.APPLYING) {
      if (LoadingSession.hasApplyTimedOut()) {
        LoadingSession.spawnFailed("The server timed out while preparing that spawn - try another location");
        updateButton();
      }
    } else if (stage == LoadingSession.Stage.APPLIED) {
      this.appliedTicks++;
      // Keeps the applied message on screen for 24 ticks before finishing the session and closing.
      if (this.appliedTicks >= APPLIED_HOLD_TICKS) {
        LoadingSession.finish();
        closeOverlay();
      }
    } else if (stage == LoadingSession.Stage.ERROR) {
      // Refreshed every tick in ERROR so the button follows the selection as it changes.
      updateButton();
    }
  }

  private void closeOverlay() {
    // Closes only when both client references are non-null; otherwise a later tick tries again.
    if (this.field_22787 != null && this.field_22787.field_1687 != null) {
      this.field_22787.method_1507(null);
    }
  }

  public void acceptRealPreview(int resolution, int[] colors, boolean[] land) {
    // A preview that arrives in any other stage, such as after a timeout, is dropped without
    // touching the map.
    if (LoadingSession.stage() != LoadingSession.Stage.REQUESTING_PREVIEW) {
      return;
    }
    this.worldMap.installRealPreview(resolution, colors, land);
    // Resets the blend counter so the transition started by previewReceived begins at 0.
    this.transitionTicks = 0;
    LoadingSession.previewReceived();
  }

  @Override
  public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    // Map updates and the texture upload run before any drawing, so the cube shows this frame's
    // pixels.
    refreshFakeMap();
    ensureMapTexture();
    uploadMapIfChanged();

    graphics.method_25294(0, 0, this.field_22789, this.field_22790, SPACE);
    renderStars(graphics);

    // Cube half-size is 18% of the shorter side times zoom, at least 46; at 480 pixels high it is
    // 86 at zoom 1 and 50 at zoom 0.58.
    int halfSize = Math.max(46, (int) (Math.min(this.field_22789, this.field_22790) * 0.18F * this.zoom));
    int centerX = this.field_22789 / 2;
    int centerY = this.field_22790 / 2 - 4;
    // Only GENERATING spins the cube with time; every other stage uses the angle the player
    // controls.
    float angle = LoadingSession.stage() == LoadingSession.Stage.GENERATING
        ? animatedAngle()
        : this.selectionAngle;
    renderCube(graphics, centerX, centerY, halfSize, angle);
    renderStatus(graphics, centerX);
    // The button is drawn by hand after the status text and only while visible.
    if (this.confirmButton != null && this.confirmButton.field_22764) {
      this.confirmButton.method_25394(graphics, mouseX, mouseY, partialTick);
    }
  }

  private void ensureMapTexture() {
    // Created lazily on the first frame with a client and kept until the screen is removed.
    if (this.mapTexture != null || this.field_22787 == null) {
      return;
    }
    this.mapTexture = new class_1043(SimulatedWorldMap.GRID_SIZE, SimulatedWorldMap.GRID_SIZE, false);
    this.mapTextureId = this.field_22787.method_1531()
        .method_4617("golden_hogs_world_loader/world_map", this.mapTexture);
    // Forces uploadMapIfChanged to copy the pixels into the new texture.
    this.uploadedRevision = -1;
  }

  private void uploadMapIfChanged() {
    if (this.mapTexture == null) {
      return;
    }
    // Skips the full copy when the map has not changed since the last upload.
    int revision = this.worldMap.revision();
    if (revision == this.uploadedRevision) {
      return;
    }
    class_1011 image = this.mapTexture.method_4525();
    if (image == null) {
      return;
    }
    // Pixels are row-major, so index z * GRID_SIZE + x gives column x of row z.
    int[] pixels = this.worldMap.pixels();
    for (int z = 0; z < SimulatedWorldMap.GRID_SIZE; z++) {
      int row = z * SimulatedWorldMap.GRID_SIZE;
      for (int x = 0; x < SimulatedWorldMap.GRID_SIZE; x++) {
        image.method_4305(x, z, argbToNativeAbgr(pixels[row + x]));
      }
    }
    this.mapTexture.method_4524();
    // Recorded only after a successful upload, so an early return leaves the next frame to try
    // again.
    this.uploadedRevision = revision;
  }

  // Swaps the red and blue channels; the native image stores pixels as ABGR.
  private static int argbToNativeAbgr(int argb) {
    // For example 0xFF112233 becomes 0xFF332211; alpha and green stay in place.
    return (argb & 0xFF00FF00) | ((argb & 0x000000FF) << 16) | ((argb >>> 16) & 0x000000FF);
  }

  @Override
  public void method_25432() {
    // Releases the registered texture and clears the fields so ensureMapTexture builds a new one
    // if rendering starts again.
    if (this.field_22787 != null && this.mapTextureId != null) {
      this.field_22787.method_1531().method_4615(this.mapTextureId);
    }
    this.mapTextureId = null;
    this.mapTexture = null;
    this.uploadedRevision = -1;
    super.method_25432();
  }

  private void refreshFakeMap() {
    if (LoadingSession.stage() != LoadingSession.Stage.GENERATING) {
      return;
    }
    float progress = LoadingSession.visualProgress();
    long now = System.nanoTime();
    // Crossing 0.92 always redraws, so the map reaches that state even if the throttle below would
    // hold it back.
    boolean reachedEndpoint = progress >= 0.92F && this.lastFakeMapProgress < 0.92F;
    boolean refreshDue = now - this.lastFakeMapRefreshNanos >= FAKE_MAP_REFRESH_NANOS;
    boolean progressChanged = Math.abs(progress - this.lastFakeMapProgress) >= FAKE_MAP_PROGRESS_DELTA;
    // Otherwise both tests must pass; moving from 0.500 to 0.501 after 100 ms is skipped, while
    // 0.503 redraws.
    if (!reachedEndpoint && (!refreshDue || !progressChanged)) {
      return;
    }
    this.worldMap.updateDisplay(progress);
    this.lastFakeMapProgress = progress;
    this.lastFakeMapRefreshNanos = now;
  }

  private void renderStatus(class_332 graphics, int centerX) {
    LoadingSession.Stage stage = LoadingSession.stage();
    String title;
    String detail = "";
    if (stage == LoadingSession.Stage.GENERATING) {
      title = LoadingSession.phaseText();
      // Progress is rounded to a whole percent, so 0.456 shows as "46%".
      detail = Math.round(LoadingSession.visualProgress() * 100.0F) + "%";
    } else if (stage == LoadingSession.Stage.REQUESTING_PREVIEW) {
      title = "Reading generated terrain...";
      detail = "Preparing the real spawn map";
    } else if (stage == LoadingSession.Stage.TRANSITIONING) {
      title = "World generated";
      detail = "Revealing real vanilla terrain...";
    } else if (stage == LoadingSession.Stage.SELECTING) {
      title = "Choose the worldspawn";
      detail = this.localMessage;
    } else if (stage == LoadingSession.Stage.APPLYING) {
      title = "Finding a safe vanilla worldspawn...";
      detail = "Resolving the simulated marker against nearby real terrain";
    } else if (stage == LoadingSession.Stage.APPLIED) {
      title = "Worldspawn set";
      detail = LoadingSession.message();
    } else if (stage == LoadingSession.Stage.ERROR) {
      title = "Choose another worldspawn";
      detail = LoadingSession.message();
    } else {
      title = "Generating world...";
    }

    graphics.method_25300(this.field_22793, title, centerX, 18, 0xFFFFFFFF);
    // An empty detail, such as a blank local message, draws no second line.
    if (!detail.isEmpty()) {
      graphics.method_25300(this.field_22793, detail, centerX, 31, 0xFFE6EEF8);
    }

    // Once skipping starts the skip hint is replaced, because canSkip returns false while skipping
    // is set.
    if (this.skipping) {
      String text = LoadingSession.isWorldReady()
          ? "Skipping..."
          : "Skipping - waiting for the world to finish loading...";
      graphics.method_25300(this.field_22793, text, footerCenterX(text), this.field_22790 - 26, MARKER);
    } else if (canSkip()) {
      String text = "Esc to skip and keep the vanilla worldspawn";
      graphics.method_25300(this.field_22793, text, footerCenterX(text), this.field_22790 - 26, 0xFF8FA3BA);
    }

    if (canSelect()) {
      // With tips active, the hint splits into two lines centred over the controls column;
      // otherwise it is one centred line.
      if (TipsCompatibility.isActive()) {
        int controlsCenterX = selectionControlsCenterX();
        graphics.method_25300(this.field_22793, "Drag or A/D to rotate - Wheel to zoom",
            controlsCenterX, this.field_22790 - 76, 0xFFC4D5E8);
        graphics.method_25300(this.field_22793, "Click the world to select",
            controlsCenterX, this.field_22790 - 64, 0xFFC4D5E8);
      } else {
        graphics.method_25300(this.field_22793,
            "Drag or A/D to rotate - Mouse wheel to zoom - Click to select",
            centerX, this.field_22790 - 64, 0xFFC4D5E8);
      }
    }
  }

  private int selectionControlsCenterX() {
    if (!TipsCompatibility.isActive()) {
      return this.field_22789 / 2;
    }
    // At 854 pixels wide the column centre is 598; the 83-pixel bounds keep the 150-wide button on
    // screen.
    return clamp(Math.round(this.field_22789 * 0.70F), 83, this.field_22789 - 83);
  }

  private int footerCenterX(String text) {
    if (!TipsCompatibility.isActive()) {
      return this.field_22789 / 2;
    }
    // Half the text width plus a 2-pixel margin, so the text clears the left 35% and the right
    // edge.
    int half = this.field_22793.method_1727(text) / 2 + 2;
    int leftBound = Math.round(this.field_22789 * 0.35F) + half;
    int rightBound = this.field_22789 - half;
    // When the text cannot fit between those bounds it falls back to the screen centre.
    if (leftBound > rightBound) {
      return this.field_22789 / 2;
    }
    // At width 854 with 200-pixel text: half 102, bounds 401..752, and 68% gives 581, which lies
    // inside them.
    return clamp(Math.round(this.field_22789 * 0.68F), leftBound, rightBound);
  }

  private float animatedAngle() {
    float elapsedSeconds = (System.nanoTime() - this.screenStartedNanos) / 1_000_000_000.0F;
    return 0.80F + elapsedSeconds * ROTATION_RADIANS_PER_SECOND;
  }

  private void renderCube(class_332 graphics, int cx, int cy, int halfSize, float angle) {
    float cosA = (float) Math.cos(angle);
    float sinA = (float) Math.sin(angle);
    float cosT = (float) Math.cos(TILT_X);
    float sinT = (float) Math.sin(TILT_X);

    // Corners 0..3 lie at y = -1 and 4..7 at y = 1, each ring in the same order around the
    // vertical axis.
    Vertex[] vertices = new Vertex[] {
        project(-1.0F, -1.0F, -1.0F, cx, cy, halfSize, cosA, sinA, cosT, sinT),
        project(1.0F, -1.0F, -1.0F, cx, cy, halfSize, cosA, sinA, cosT, sinT),
        project(1.0F, -1.0F, 1.0F, cx, cy, halfSize, cosA, sinA, cosT, sinT),
        project(-1.0F, -1.0F, 1.0F, cx, cy, halfSize, cosA, sinA, cosT, sinT),
        project(-1.0F, 1.0F, -1.0F, cx, cy, halfSize, cosA, sinA, cosT, sinT),
        project(1.0F, 1.0F, -1.0F, cx, cy, halfSize, cosA, sinA, cosT, sinT),
        project(1.0F, 1.0F, 1.0F, cx, cy, halfSize, cosA, sinA, cosT, sinT),
        project(-1.0F, 1.0F, 1.0F, cx, cy, halfSize, cosA, sinA, cosT, sinT)
    };

    int grid = SimulatedWorldMap.GRID_SIZE;
    int quarter = grid / 4;
    // The first four faces are sides, each sampling a full-height quarter-wide strip of the map
    // side by side. The last two share the central half-square region. Only full-height faces take
    // part in selection and the marker.
    Face[] faces = new Face[] {
        new Face(2, 3, 7, 6, 0, 0, quarter, grid, 1.05F, true),
        new Face(1, 2, 6, 5, quarter, 0, quarter, grid, 0.96F, true),
        new Face(0, 1, 5, 4, quarter * 2, 0, quarter, grid, 0.86F, true),
        new Face(3, 0, 4, 7, quarter * 3, 0, quarter, grid, 0.91F, true),
        new Face(4, 5, 6, 7, quarter, quarter, quarter * 2, quarter * 2, 1.10F, false),
        new Face(3, 2, 1, 0, quarter, quarter, quarter * 2, quarter * 2, 0.80F, false)
    };

    this.visibleFaces.clear();
    for (Face face : faces) {
      Vertex corner0 = vertices[face.i0];
      Vertex corner1 = vertices[face.i1];
      Vertex corner2 = vertices[face.i2];
      // Back-face culling: only faces wound counter-clockwise on screen are drawn.
      float cross = ((corner1.x - corner0.x) * (corner2.y - corner0.y))
          - ((corner1.y - corner0.y) * (corner2.x - corner0.x));
      if (cross > 0.0F) {
        // Average depth of the four corners, used only to order faces for drawing.
        float depth = (vertices[face.i0].z + vertices[face.i1].z + vertices[face.i2].z + vertices[face.i3].z) / 4.0F;
        this.visibleFaces.add(new RenderedFace(face,
            vertices[face.i0], vertices[face.i1], vertices[face.i2], vertices[face.i3], depth));
      }
    }
    // Ascending depth gives the drawing order; selectAt walks the list from the end, so the
    // last-drawn face is tested first.
    this.visibleFaces.sort(Comparator.comparingDouble(rendered -> rendered.depth));

    drawFaceTextures(graphics);

    for (RenderedFace rendered : this.visibleFaces) {
      drawEdge(graphics, rendered.corner0, rendered.corner1);
      drawEdge(graphics, rendered.corner1, rendered.corner2);
      drawEdge(graphics, rendered.corner2, rendered.corner3);
      drawEdge(graphics, rendered.corner3, rendered.corner0);
    }
    // The marker goes last so it sits above both the textures and the edges.
    renderSelectionMarker(graphics);
  }

  private Vertex project(float x, float y, float z, int cx, int cy, float scale,
      float cosA, float sinA, float cosT, float sinT) {
    // Rotates around the vertical axis, then tilts around the horizontal axis, then scales; screen
    // y is negated because screen y grows downward.
    float rotatedX = x * cosA - z * sinA;
    float rotatedZ = x * sinA + z * cosA;
    float tiltedY = y * cosT - rotatedZ * sinT;
    float depth = y * sinT + rotatedZ * cosT;
    // No perspective divide is applied, so each projected face is an exact parallelogram, which
    // toUv relies on.
    return new Vertex(rotatedX * scale + cx, -tiltedY * scale + cy, depth);
  }

  private void drawFaceTextures(class_332 graphics) {
    if (this.mapTextureId == null || this.visibleFaces.isEmpty()) {
      return;
    }

    graphics.method_51452();
    // All visible faces go into one buffer drawn in a single call, so list order, and therefore
    // the depth sort, decides which face covers another.
    RenderSystem.setShader(class_757::method_34543);
    RenderSystem.setShaderTexture(0, this.mapTextureId);
    // Faces were already culled in screen space, so GL culling is switched off while the quads
    // draw and restored afterwards.
    RenderSystem.disableCull();

    Matrix4f matrix = graphics.method_51448().method_23760().method_23761();
    class_287 buffer = class_289.method_1348().method_1349();
    buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1575);
    for (RenderedFace rendered : this.visibleFaces) {
      appendFace(buffer, matrix, rendered);
    }
    class_286.method_43433(buffer.method_1326());
    RenderSystem.enableCull();
  }

  private void appendFace(class_287 buffer, Matrix4f matrix, RenderedFace rendered) {
    Face face = rendered.face;
    // Tint maps light into 0.70..1.0 of full brightness; light 0.80 gives 240, while 1.05 gives
    // 259, which is clamped to 255.
    int tint = clamp(Math.round((0.70F + 0.30F * face.light) * 255.0F), 0, 255);

    for (int vIndex = 0; vIndex < FACE_SUBDIVISIONS; vIndex++) {
      float v0 = vIndex / (float) FACE_SUBDIVISIONS;
      float v1 = (vIndex + 1) / (float) FACE_SUBDIVISIONS;
      for (int uIndex = 0; uIndex < FACE_SUBDIVISIONS; uIndex++) {
        float u0 = uIndex / (float) FACE_SUBDIVISIONS;
        float u1 = (uIndex + 1) / (float) FACE_SUBDIVISIONS;

        // Each cell emits its corners in the order (u0,v0), (u0,v1), (u1,v1), (u1,v0), following
        // the face's corner order.
        appendVertex(buffer, matrix, rendered.at(u0, v0), textureU(face, u0), textureV(face, v0), tint);
        appendVertex(buffer, matrix, rendered.at(u0, v1), textureU(face, u0), textureV(face, v1), tint);
        appendVertex(buffer, matrix, rendered.at(u1, v1), textureU(face, u1), textureV(face, v1), tint);
        appendVertex(buffer, matrix, rendered.at(u1, v0), textureU(face, u1), textureV(face, v0), tint);
      }
    }
  }

  private static void appendVertex(class_287 buffer, Matrix4f matrix, Vertex point, float u, float v, int tint) {
    // Depth is written as 0 for every vertex; overlap depends only on drawing order.
    buffer.method_22918(matrix, point.x, point.y, 0.0F)
        .method_22913(u, v)
        .method_1336(tint, tint, tint, 255)
        .method_1344();
  }

  private static float textureU(Face face, float u) {
    // flipU mirrors the strip horizontally, so u = 0 samples the strip's right edge.
    float sampled = face.flipU ? 1.0F - u : u;
    return texelClamp(face.gridU + sampled * face.gridW, face.gridU, face.gridW);
  }

  private static float textureV(Face face, float v) {
    return texelClamp(face.gridV + v * face.gridH, face.gridV, face.gridH);
  }

  // Keeps sampling half a texel inside the face's region to avoid bleeding from neighbours.
  private static float texelClamp(float texel, int regionStart, int regionSize) {
    // For a region starting at 0 with size 64, texel 64 becomes 63.5 and texel 0 becomes 0.5,
    // before dividing by GRID_SIZE.
    float clamped = Math.max(regionStart + 0.5F, Math.min(regionStart + regionSize - 0.5F, texel));
    return clamped / SimulatedWorldMap.GRID_SIZE;
  }

  private void renderSelectionMarker(class_332 graphics) {
    // markerGridX stays -1 until selectAt accepts a land cell.
    if (this.markerGridX < 0) {
      return;
    }
    for (RenderedFace rendered : this.visibleFaces) {
      Face face = rendered.face;
      // Skips the two non-full-height faces and any face whose strip does not contain the marker
      // cell.
      if (face.gridH != SimulatedWorldMap.GRID_SIZE
          || this.markerGridX < face.gridU || this.markerGridX >= face.gridU + face.gridW
          || this.markerGridZ < face.gridV || this.markerGridZ >= face.gridV + face.gridH) {
        continue;
      }
      // Takes the centre of the marker cell, undoes the flip and maps it through the face's
      // bilinear corners to a screen point.
      float sampledU = (this.markerGridX - face.gridU + 0.5F) / face.gridW;
      float u = face.flipU ? 1.0F - sampledU : sampledU;
      float v = (this.markerGridZ - face.gridV + 0.5F) / face.gridH;
      Vertex point = rendered.at(u, v);
      int x = Math.round(point.x);
      int y = Math.round(point.y);
      // A dark 9x3 and 3x9 cross is drawn under a yellow 7x1 and 1x7 cross, so the marker shows on
      // any terrain colour.
      graphics.method_25294(x - 4, y - 1, x + 5, y + 2, 0xFF111111);
      graphics.method_25294(x - 1, y - 4, x + 2, y + 5, 0xFF111111);
      graphics.method_25294(x - 3, y, x + 4, y + 1, MARKER);
      graphics.method_25294(x, y - 3, x + 1, y + 4, MARKER);
    }
  }

  private void renderStars(class_332 graphics) {
    if (this.starX.length == 0) {
      return;
    }
    // Animation runs in 50 ms steps, 20 per second, measured from wall time rather than from
    // ticks.
    long wallTick = (System.nanoTime() - this.screenStartedNanos) / 50_000_000L;
    int safeWidth = Math.max(this.field_22789, 1);
    int safeHeight = Math.max(this.field_22790, 1);

    for (int index = 0; index < this.starX.length; index++) {
      int base = this.starBrightness[index];
      // Three sines with per-star phase and frequency give 0.60 plus or minus up to 0.65, which
      // the next line clamps to 0.10..1.0.
      double pulse = Math.sin((wallTick + index * 37L) * (0.030 + (index % 7) * 0.012)) * 0.35
          + Math.sin((wallTick + index * 53L) * (0.070 + (index % 5) * 0.015)) * 0.20
          + Math.sin((wallTick + index * 11L) * (0.130 + (index % 3) * 0.020)) * 0.10
          + 0.60;
      pulse = Math.max(0.10, Math.min(1.0, pulse));
      // A brightness 99 star at full pulse has alpha 147; brightness 47 at the lowest pulse
      // computes 9, which is raised to 12.
      int alpha = clamp((int) ((48 + base) * pulse), 12, 220);
      graphics.method_25294(this.starX[index], this.starY[index], this.starX[index] + 1, this.starY[index] + 1,
          (alpha << 24) | 0x00FFFFFF);
    }

    for (int burst = 0; burst < 3; burst++) {
      // Bursts repeat every 25, 32 and 39 steps and show only during the first 8 steps of each
      // cycle.
      int cycle = 25 + burst * 7;
      int phase = (int) (wallTick % cycle);
      if (phase >= 8) {
        continue;
      }
      long iteration = wallTick / cycle;
      // The star for a burst is hashed from the seed, the cycle count and the burst index, so each
      // cycle picks a new star.
      int star = Math.floorMod(
          scramble(this.starSeed ^ (iteration * 3571L) ^ (burst * 1291L)),
          this.starX.length);
      int x = this.starX[star];
      int y = this.starY[star];
      float t = phase / 8.0F;
      float intensity;
      // Intensity climbs over the first quarter and fades over the rest: phases 0, 1, 2, 3 give 0,
      // 0.5, 1.0 and about 0.83.
      if (t < 0.25F) {
        intensity = t / 0.25F;
      } else {
        intensity = 1.0F - ((t - 0.25F) / 0.75F);
      }
      int alpha = clamp((int) (intensity * 255.0F), 0, 255);
      int color = (alpha << 24) | 0x00FFFFFF;
      graphics.method_25294(x, y, x + 1, y + 1, color);
      // Only the brighter part of a burst adds a half-alpha glow on the four neighbouring pixels.
      if (intensity > 0.5F) {
        int dim = ((alpha / 2) << 24) | 0x00FFFFFF;
        graphics.method_25294(x - 1, y, x, y + 1, dim);
        graphics.method_25294(x + 1, y, x + 2, y + 1, dim);
        graphics.method_25294(x, y - 1, x + 1, y, dim);
        graphics.method_25294(x, y + 1, x + 1, y + 2, dim);
      }
    }

    // A shooting star appears once every 110 steps (5.5 seconds) and lasts 14 steps, starting in
    // the top third of the screen.
    int shootingPhase = (int) (wallTick % 110L);
    if (shootingPhase < 14) {
      long iteration = wallTick / 110L;
      long hash = scramble(this.starSeed ^ iteration * 0x2545F4914F6CDD1DL);
      int startX = Math.floorMod(hash, safeWidth);
      int startY = Math.floorMod(scramble(hash), Math.max(safeHeight / 3, 1));
      for (int trail = 0; trail < 5; trail++) {
        // The head moves 3 pixels right and 1 down per step; the five trail pixels lag one step
        // each and fade by a fifth.
        int x = startX + shootingPhase * 3 - trail * 3;
        int y = startY + shootingPhase - trail;
        // Trail pixels outside the screen are skipped one by one, so a streak can leave the edge
        // partway.
        if (x < 0 || x >= this.field_22789 || y < 0 || y >= this.field_22790) {
          continue;
        }
        float life = shootingPhase / 14.0F;
        // Fades in over the first 20% of the streak's life and out over the last 30%.
        float envelope = life < 0.20F ? life / 0.20F : life > 0.70F ? (1.0F - life) / 0.30F : 1.0F;
        int alpha = clamp((int) (envelope * (1.0F - trail / 5.0F) * 220.0F), 0, 220);
        graphics.method_25294(x, y, x + 1, y + 1, (alpha << 24) | 0x00FFFFFF);
      }
    }
  }

  // Bresenham line drawn one pixel at a time, with an iteration cap as a safeguard.
  private void drawEdge(class_332 graphics, Vertex start, Vertex end) {
    int x0 = Math.round(start.x);
    int y0 = Math.round(start.y);
    int x1 = Math.round(end.x);
    int y1 = Math.round(end.y);
    int dx = Math.abs(x1 - x0);
    int dy = -Math.abs(y1 - y0);
    int stepX = x0 < x1 ? 1 : -1;
    int stepY = y0 < y1 ? 1 : -1;
    int error = dx + dy;
    // dx + |dy| + 10 is above the max(dx, |dy|) + 1 points the line needs, so the loop normally
    // ends at the break.
    int safety = dx - dy + 10;
    for (int count = 0; count < safety; count++) {
      graphics.method_25294(x0, y0, x0 + 1, y0 + 1, EDGE);
      if (x0 == x1 && y0 == y1) {
        break;
      }
      int twice = error * 2;
      if (twice >= dy) {
        error += dy;
        x0 += stepX;
      }
      if (twice <= dx) {
        error += dx;
        y0 += stepY;
      }
    }
  }

  private void selectAt(double mouseX, double mouseY) {
    // Tests faces from last drawn to first, so a face drawn on top wins over one drawn under it.
    for (int index = this.visibleFaces.size() - 1; index >= 0; index--) {
      RenderedFace rendered = this.visibleFaces.get(index);
      float[] uv = rendered.toUv((float) mouseX, (float) mouseY);
      if (uv == null) {
        continue;
      }
      Face face = rendered.face;
      // A hit on a top or bottom face is ignored and the loop moves on to the next face that
      // contains the point.
      if (face.gridH != SimulatedWorldMap.GRID_SIZE) {
        continue;
      }
      float sampledU = face.flipU ? 1.0F - uv[0] : uv[0];
      // Clamping keeps u = 1.0 inside the strip's last column instead of the next strip.
      int localX = clamp((int) (sampledU * face.gridW), 0, face.gridW - 1);
      int localZ = clamp((int) (uv[1] * face.gridH), 0, face.gridH - 1);
      int gridX = face.gridU + localX;
      int gridZ = face.gridV + localZ;
      int cellsPerSample = 2;
      // Two grid cells make one sample, so grid 201 maps to sample 100, and the marker goes back
      // to cell 100 * 2 + 1 = 201.
      int sampleX = clamp(gridX / cellsPerSample, 0, 127);
      int sampleZ = clamp(gridZ / cellsPerSample, 0, 127);
      // A water cell keeps the previous selection and only changes the message.
      if (!this.worldMap.isSampleLand(sampleX, sampleZ)) {
        this.localMessage = "That cell is water - pick land to spawn on";
        updateButton();
        return;
      }
      this.selectedSampleX = sampleX;
      this.selectedSampleZ = sampleZ;
      this.markerGridX = sampleX * cellsPerSample + cellsPerSample / 2;
      this.markerGridZ = sampleZ * cellsPerSample + cellsPerSample / 2;
      this.localMessage = "Selected map cell " + sampleX + ", " + sampleZ;
      updateButton();
      return;
    }
    // Reached when no full-height visible face contains the point; any earlier selection is kept.
    this.localMessage = "Click a visible face of the world";
    updateButton();
  }

  private void confirmSelection() {
    if (this.selectedSampleX < 0 || this.selectedSampleZ < 0) {
      return;
    }
    // Sends only when beginApply returns true, which stops repeat sends while one request is
    // pending.
    if (LoadingSession.beginApply()) {
      try {
        SpawnSelectionNetworking.sendSpawnSelection(this.selectedSampleX, this.selectedSampleZ);
      } catch (RuntimeException exception) {
        LoadingSession.spawnFailed("Could not send the spawn request - try again");
      }
      updateButton();
    }
  }

  private void updateButton() {
    if (this.confirmButton == null) {
      return;
    }
    LoadingSession.Stage stage = LoadingSession.stage();
    // The button is visible only while selecting or after an error, and active only when a cell is
    // also selected.
    this.confirmButton.field_22764 = stage == LoadingSession.Stage.SELECTING
        || stage == LoadingSession.Stage.ERROR;
    this.confirmButton.field_22763 = this.selectedSampleX >= 0 && this.confirmButton.field_22764;
  }

  @Override
  public boolean method_25402(double mouseX, double mouseY, int button) {
    // Child widgets such as the confirm button get the click first, so pressing it never starts a
    // drag.
    if (super.method_25402(mouseX, mouseY, button)) {
      return true;
    }
    if (button == 0 && canSelect()) {
      this.dragging = true;
      this.dragStartX = mouseX;
      this.dragStartY = mouseY;
      this.lastDragX = mouseX;
      this.accumulatedDrag = 0.0;
      return true;
    }
    return false;
  }

  @Override
  public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
    if (this.dragging && button == 0 && canSelect()) {
      double movement = mouseX - this.lastDragX;
      // Only horizontal movement rotates, at 0.012 radians per pixel; a 100-pixel drag turns the
      // cube 1.2 radians.
      this.selectionAngle += (float) (movement * 0.012);
      this.accumulatedDrag += Math.abs(movement) + Math.abs(deltaY);
      this.lastDragX = mouseX;
      return true;
    }
    return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
  }

  @Override
  public boolean method_25406(double mouseX, double mouseY, int button) {
    if (this.dragging && button == 0) {
      this.dragging = false;
      double directDistance = Math.hypot(mouseX - this.dragStartX, mouseY - this.dragStartY);
      // A release with little movement counts as a click rather than a drag.
      if (this.accumulatedDrag < 5.0 && directDistance < 5.0 && canSelect()) {
        selectAt(mouseX, mouseY);
      }
      // Every left release ends a drag and is consumed, even when the stage no longer allows
      // selection.
      return true;
    }
    return super.method_25406(mouseX, mouseY, button);
  }

  @Override
  public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
    if (canSelect()) {
      // Each scroll unit moves the target by 0.14, kept within 0.58..3.25; the tick then eases
      // zoom toward it.
      this.targetZoom = Math.max(0.58F, Math.min(3.25F, this.targetZoom + (float) verticalAmount * 0.14F));
      return true;
    }
    return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
  }

  @Override
  public boolean method_25404(int keyCode, int scanCode, int modifiers) {
    // Escape is always consumed here, so it never reaches the default handler; setting the flag
    // only asks the next tick to finish and close.
    if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
      if (canSkip()) {
        this.skipping = true;
      }
      return true;
    }
    if (canSelect()) {
      if (keyCode == GLFW.GLFW_KEY_A || keyCode == GLFW.GLFW_KEY_LEFT) {
        // A and D, or the arrow keys, turn the cube by 0.14 radians per press.
        this.selectionAngle -= 0.14F;
        return true;
      }
      if (keyCode == GLFW.GLFW_KEY_D || keyCode == GLFW.GLFW_KEY_RIGHT) {
        this.selectionAngle += 0.14F;
        return true;
      }
      // Enter confirms only while the button is active, which matches the mouse path.
      if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)
          && this.confirmButton != null && this.confirmButton.field_22763) {
        confirmSelection();
        return true;
      }
    }
    return super.method_25404(keyCode, scanCode, modifiers);
  }

  private boolean canSelect() {
    LoadingSession.Stage stage = LoadingSession.stage();
    return stage == LoadingSession.Stage.SELECTING || stage == LoadingSession.Stage.ERROR;
  }

  private boolean canSkip() {
    // Once a skip is requested, the skip hint and further skip requests stop.
    return !this.skipping && LoadingSession.canSkip();
  }

  private static int clamp(int value, int min, int max) {
    return Math.max(min, Math.min(max, value));
  }

  @Override
  public boolean method_25422() {
    return false;
  }

  @Override
  public boolean method_25421() {
    return false;
  }

  private record Vertex(float x, float y, float z) { }

  /**
   * i0..i3 index the vertex array in winding order; gridU, gridV, gridW and gridH give the face's
   * map region in grid cells, and light scales its tint.
   */
  private record Face(int i0, int i1, int i2, int i3, int gridU, int gridV,
      int gridW, int gridH, float light, boolean flipU) { }

  /**
   * One visible face with its projected corners and average depth, kept for drawing, marker
   * placement and hit testing.
   */
  private static final class RenderedFace {
    private final Face face;
    private final Vertex corner0;
    private final Vertex corner1;
    private final Vertex corner2;
    private final Vertex corner3;
    private final float depth;

    private RenderedFace(Face face, Vertex corner0, Vertex corner1, Vertex corner2, Vertex corner3, float depth) {
      this.face = face;
      this.corner0 = corner0;
      this.corner1 = corner1;
      this.corner2 = corner2;
      this.corner3 = corner3;
      this.depth = depth;
    }

    // Bilinear interpolation across the projected quad.
    private Vertex at(float u, float v) {
      // u runs from corner0 toward corner1 and v from corner0 toward corner3; u = v = 0.5 gives
      // the mean of the four corners.
      float x = (1.0F - v) * ((1.0F - u) * this.corner0.x + u * this.corner1.x)
          + v * ((1.0F - u) * this.corner3.x + u * this.corner2.x);
      float y = (1.0F - v) * ((1.0F - u) * this.corner0.y + u * this.corner1.y)
          + v * ((1.0F - u) * this.corner3.y + u * this.corner2.y);
      return new Vertex(x, y, this.depth);
    }

    // Inverts the screen point into face coordinates, treating the quad as a parallelogram.
    private float[] toUv(float x, float y) {
      float ux = this.corner1.x - this.corner0.x;
      float uy = this.corner1.y - this.corner0.y;
      float vx = this.corner3.x - this.corner0.x;
      float vy = this.corner3.y - this.corner0.y;
      float dx = x - this.corner0.x;
      float dy = y - this.corner0.y;
      // Solves d = u * U + v * V by Cramer's rule with U = corner1 - corner0 and V = corner3 -
      // corner0; corner2 is not needed because projected faces are parallelograms.
      float determinant = ux * vy - uy * vx;
      // A near-zero determinant means the face is seen edge-on, so no point can be mapped into it.
      if (Math.abs(determinant) < 0.0001F) {
        return null;
      }
      float u = (dx * vy - dy * vx) / determinant;
      float v = (ux * dy - uy * dx) / determinant;
      float epsilon = 0.002F;
      // A small tolerance accepts clicks right on an edge, and the result is then clamped into
      // 0..1.
      if (u < -epsilon || u > 1.0F + epsilon || v < -epsilon || v > 1.0F + epsilon) {
        return null;
      }
      return new float[] {
          Math.max(0.0F, Math.min(1.0F, u)),
          Math.max(0.0F, Math.min(1.0F, v))
      };
    }
  }
}
