/*
 * HairListViewModel loads hairstyles from a bundled JSON asset as soon as it is built and exposes
 * them as Compose state. The init block launches a coroutine in viewModelScope. That coroutine
 * sets isLoading, replaces hairItems with the parsed list, then clears isLoading. loadPhotos
 * chooses the asset subfolder from the user's continent, parses the file with Gson, drops null
 * entries and wraps each Hair in a HairItemModel.
 */
package com.zenvavio.cam.Model.HairListModel

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.zenvavio.cam.Model.HairItemModel.Hair
import com.zenvavio.cam.Model.HairItemModel.HairItemModel
import com.zenvavio.cam.Utils.help.UserCurrentInformation
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HairListViewModel(private val context:Context,private val filename:String):ViewModel(){
    private val _isLoading=MutableStateFlow(false)
    val isLoading:StateFlow<Boolean> =_isLoading

    var hairItems by mutableStateOf<List<HairItemModel>>(emptyList())
        private set

    init {
        loadPhotosFromJson()
    }

    private fun loadPhotosFromJson(){
        viewModelScope.launch {
            _isLoading.value=true
            hairItems=loadPhotos(filename)
            _isLoading.value=false
        }
    }

    /**
     * Only IOException and JsonSyntaxException are caught; both are printed and return an empty
     * list. Other exceptions propagate.
     */
    private fun loadPhotos(filename:String):List<HairItemModel>{
        // Asset folder depends on the user's continent
        val isAsia=(UserCurrentInformation.continentForIsWestEast()=="Asia")
        // Only the exact string "Asia" selects the Asian folder; any other value falls back to
        // Oumei. For example, "Asia" with "a.json" gives HairstyleJsonFiles/Asian/a.json.
        val pathRegion=if(isAsia)"Asian" else "Oumei"
        val filePath="HairstyleJsonFiles/$pathRegion/$filename"
        return try{
            val jsonString=context.assets.open(filePath).bufferedReader().use{it.readText()}
            // The TypeToken keeps the generic element type at runtime, so Gson builds Hair objects
            // rather than maps.
            val hairList=Gson().fromJson<List<Hair?>>(
                jsonString,
                object:TypeToken<List<Hair?>>(){}.type
            ).filterNotNull()

            hairList.map{HairItemModel(hair=it)}
        }catch(e:IOException){
            e.printStackTrace()
            emptyList()
        }catch(e:JsonSyntaxException){
            e.printStackTrace()
            emptyList()
        }
    }
}
