/*
 * StepFragment variant created from a serialized Step that treats every child fragment as a
 * PlayerControl. It reports whether any child holds a given position and passes pause and stop on
 * to all children. LectureStepsController uses the position check and stop to decide which steps
 * stay visible in landscape.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.List;

public class StepFragment2 extends StepFragment {

  /**
   * The Step goes into the arguments bundle under "step", which the framework keeps when it
   * recreates the fragment.
   */
  public static StepFragment2 newInstance(Step step) {
    StepFragment2 f = new StepFragment2();
    // supply the step as an argument
    Bundle args = new Bundle();
    args.putSerializable("step", step);
    f.setArguments(args);

    return f;
  }

  public boolean hasPositionSeqIndex(int position){
    List<Fragment> fragments = getChildFragmentManager().getFragments();
    for(Fragment f : fragments){
      if(((PlayerControl)f).hasPositionSeqIndex(position)){
        return true;
      }
    }
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public void pause(){
    List<Fragment> fragments = getChildFragmentManager().getFragments();
    for(Fragment f : fragments){
      ((PlayerControl)f).pause();
    }
  }

  public void stop(int index){
    List<Fragment> fragments = getChildFragmentManager().getFragments();
    for(Fragment f : fragments){
      ((PlayerControl)f).stop(index);
    }
  }


}
